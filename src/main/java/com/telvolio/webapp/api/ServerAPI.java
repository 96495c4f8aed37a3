package com.telvolio.webapp.api;

/**
 * The app server's API, made by Retrofit in MainApplication.
 */
public interface ServerAPI {
}
