package com.example.aarmspatientapp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
