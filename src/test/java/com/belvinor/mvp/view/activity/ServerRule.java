package com.belvinor.mvp.view.activity;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import apiserver.ApiServer;

/** The replacement server around each test; it answers at once, on the thread that asks. */
final class ServerRule extends ExternalResource {
    private ApiServer server;

    @Override
    protected void before() throws IOException {
        server = ApiServer.start();
        Screens.serverAnswersAtOnce();
    }

    ApiServer server() {
        return server;
    }

    @Override
    protected void after() {
        Screens.resetSchedulers();
        server.stop();
    }
}
