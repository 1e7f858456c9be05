package com.fenrera.solmeria.command;

/**
 * Carries out one debug command; the response holds its parameters and takes the reply.
 */
public interface CommandHandler {

    void handle(Response response);
}
