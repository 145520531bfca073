/*
 * Pairs a Session2 with a Post2 held in the profile field.
 */
package app.model;

public final class SessionBundle { public Session2 session; public Post2 profile; }
