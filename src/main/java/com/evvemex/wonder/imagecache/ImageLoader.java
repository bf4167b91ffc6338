/*
 * Uploads a photo, runs face detection on the uploaded URL, and asks the face API client for
 * images made from a detected face: a styled avatar, an aged face, the opposite gender or a baby.
 * One process-wide instance is built lazily under a lock and keeps the application context, which
 * it passes to the uploader and API client singletons on each call. Every ApiCallback outcome ends
 * in one call to the caller's callback, with nulls when nothing usable came back. The four image
 * loaders share decodeImage to turn a reply into a bitmap.
 */
package com.evvemex.wonder.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evvemex.wonder.callback.ObjectCallback;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.manager.S3Uploader;
import com.evvemex.wonder.model.detect.FaceDetectResponse;
import com.evvemex.wonder.model.detect.ProfileRequest;

import java.io.File;

import org.json.JSONObject;

public class ImageLoader {
  public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
  }

  /**
   * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
   * object.
   */
  private static volatile ImageLoader instance;
  private Context context;
  private Logger logger = Logger.forClass(getClass());

  private ImageLoader(Context context) {
    this.context = context;
  }

  public static ImageLoader getInstance(Context context) {
    if (instance == null) {
      synchronized (ImageLoader.class) {
        if (instance == null) {
          // Only the first call's context is kept, and later arguments are ignored. Taking the
          // application context stops the singleton from holding an activity alive.
          instance = new ImageLoader(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * The file is deleted when the upload reports back, on success or failure, so callers must not
   * use it afterwards. A null callback is allowed, since every path checks for it.
   */
  public void uploadAndDetect(final File file, final ProfileCallback callback) {
    S3Uploader.getInstance(this.context).upload(file, new ObjectCallback() {
      @Override
      public void onResult(Object object) {
        // Deletion comes before the result check, so the local copy is removed even when the
        // upload result is null.
        if (file.exists()) {
          file.delete();
        }

        if (object != null) {
          // A non-null upload result is taken as the file's URL and becomes the imageUrl passed to
          // the callback.
          final String url = (String) object;
          FaceApiClient.getInstance(context).detectFace(url, new ApiCallback() {
            @Override
            public void onError(Exception exception) {
              if (callback != null) {
                callback.onProfileLoaded(null, null);
              }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
              // Detection results sit under "data". If that object is absent, the callback gets
              // two nulls and the uploaded URL is dropped even though the upload worked.
              JSONObject data = jsonObject.optJSONObject("data");
              if (data != null) {
                FaceDetectResponse fr = new FaceDetectResponse(data);
                if (callback != null) {
                  callback.onProfileLoaded(url, fr);
                }
              } else {
                if (callback != null) {
                  callback.onProfileLoaded(null, null);
                }
              }
            }

            @Override
            public void onRefused(JSONObject jsonObject, String message) {
              if (callback != null) {
                callback.onProfileLoaded(null, null);
              }
            }
          });
        } else {
          if (callback != null) {
            callback.onProfileLoaded(null, null);
          }
        }
      }
    });
  }

  /**
   * The Base64 image in a reply's "data", or null when the field is missing, is not Base64 or
   * holds no decodable image.
   */
  private static Bitmap decodeImage(JSONObject jsonObject) {
    String b64 = jsonObject.optString("data", null);
    if (b64 == null) {
      return null;
    }
    try {
      // Base64.decode throws IllegalArgumentException for malformed input, which the catch turns
      // into null. decodeByteArray returns null on its own for bytes that are not an image.
      byte[] data = Base64.decode(b64, Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Throws before any request is made if face is null, because face.gender is read first.
   */
  public void loadAvatar(String imageUrl, ProfileRequest face, int index, final BitmapCallback callback) {
    // Only the exact string "Female" stays female; "female", null or any other value is sent as
    // "Male".
    String gender = "Female".equals(face.gender) ? "Female" : "Male";
    // face.faceRectangle must be non-null, since its string form is sent.
    FaceApiClient.getInstance(context).requestCosplayFace(imageUrl, face.faceRectangle.toString(), gender, index, new ApiCallback() {
      @Override
      public void onError(Exception exception) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        // The image arrives Base64-encoded in "data"; a missing, bad or undecodable image is
        // passed on as null.
        Bitmap bitmap = decodeImage(jsonObject);
        if (callback != null) {
          callback.onBitmapLoaded(bitmap);
        }
      }

      @Override
      public void onRefused(JSONObject jsonObject, String message) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }
    });
  }

  /**
   * face.gender goes to the API unchanged, unlike in loadAvatar and loadOppositeAvatar, so a null
   * or differently spelled gender reaches the request as it is. face.faceRectangle must be
   * non-null here as well.
   */
  public void loadAgingImage(String imageUrl, ProfileRequest face, final BitmapCallback callback) {
    FaceApiClient.getInstance(context).requestAgeFace(imageUrl, face.faceRectangle.toString(), face.gender, new ApiCallback() {
      @Override
      public void onError(Exception exception) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Bitmap bitmap = decodeImage(jsonObject);
        if (callback != null) {
          callback.onBitmapLoaded(bitmap);
        }
      }

      @Override
      public void onRefused(JSONObject jsonObject, String message) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }
    });
  }

  public void loadOppositeAvatar(String imageUrl, ProfileRequest face, int index, final BitmapCallback callback) {
    // Flips the gender: exact "Female" becomes "Male", and any other value, null included, becomes
    // "Female".
    String gender = "Female".equals(face.gender) ? "Male" : "Female";
    FaceApiClient.getInstance(context).requestGenderFace(imageUrl, face.faceRectangle.toString(), gender, index, new ApiCallback() {
      @Override
      public void onError(Exception exception) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Bitmap bitmap = decodeImage(jsonObject);
        if (callback != null) {
          callback.onBitmapLoaded(bitmap);
        }
      }

      @Override
      public void onRefused(JSONObject jsonObject, String message) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }
    });
  }

  public void loadBabyImage(String imageUrl, ProfileRequest face, final BitmapCallback callback) {
    // The baby request sends only the image URL and the rectangle string, with no gender or index.
    FaceApiClient.getInstance(context).requestBabyFace(imageUrl, face.faceRectangle.toString(), new ApiCallback() {
      @Override
      public void onError(Exception exception) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Bitmap bitmap = decodeImage(jsonObject);
        if (callback != null) {
          callback.onBitmapLoaded(bitmap);
        }
      }

      @Override
      public void onRefused(JSONObject jsonObject, String message) {
        if (callback != null) {
          callback.onBitmapLoaded(null);
        }
      }
    });
  }
}
