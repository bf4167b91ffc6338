package com.evvemex.wonder.imagecache;

import com.evvemex.wonder.model.detect.FaceDetectResponse;

/**
 * Both arguments are null together on failure; on success imageUrl holds the uploaded URL.
 */
public interface ProfileCallback {
  void onProfileLoaded(String imageUrl, FaceDetectResponse profile);
}
