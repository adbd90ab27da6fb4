package app.push.service;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface Target {
    String canonical();
}
