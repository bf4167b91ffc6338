package com.evvemex.wonder.imagecache;

import com.evvemex.wonder.model.detect.AnalysisResult;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory map from key to analysis result for the whole process. Nothing removes entries.
 */
public class ProfileCache {
  private static volatile ProfileCache instance;
  private Map<String, AnalysisResult> cache = new HashMap<>();

  private ProfileCache() {
  }

  public static ProfileCache getInstance() {
    if (instance == null) {
      synchronized (ProfileCache.class) {
        if (instance == null) {
          instance = new ProfileCache();
        }
      }
    }
    return instance;
  }

  public AnalysisResult get(String key) {
    return cache.get(key);
  }

  public void put(String key, AnalysisResult profile) {
    // A second put for the same key replaces the earlier result.
    cache.put(key, profile);
  }
}
