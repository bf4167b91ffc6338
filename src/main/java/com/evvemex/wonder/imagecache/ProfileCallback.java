package com.evvemex.wonder.imagecache;

import com.evvemex.wonder.model.detect.FaceDetectResponse;

/**
 * Both arguments are null together on failure; on success hash holds the uploaded URL.
 */
public interface ProfileCallback {
  void onProfileLoaded(String hash, FaceDetectResponse profile);
}
