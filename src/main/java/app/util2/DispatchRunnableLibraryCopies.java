/*
 * Runs one of two session tasks chosen by kind, reading its inputs from the four untyped slots and
 * the flag. Kind 1 has the manager's connector factory build a connector from the session info,
 * controller infos, handler and analytics handle, then hands it with flag to a SessionTask on the
 * manager's executor. Every other kind drops the controller id from the callback's pending set,
 * asks the SessionService to create a session and, if one comes back, registers it and reports the
 * controller as connected. When no session takes the controller, its id is released.
 */
package app.util2;

// Kinds 1 and the default kind of DispatchRunnable: second copies of media3 session code (the session
// manager and session service internals) that the media3 library on the class path holds; no app code
// creates these kinds (DelayedRemovalListener creates kind 0 only). Kept outside the build for good
// (README).

import android.os.RemoteException;
import com.google.common.collect.ImmutableList;
import app.holder.ControllerCallback;
import app.holder.ControllerId;
import app.holder.DefaultConnectorFactory;
import app.holder.SessionInfo;
import app.holder.SessionManager;
import app.holder.SessionParams;
import app.holder.SessionRequest;
import app.holder.SessionService;
import app.holder.SessionTask;
import app.holder.VersionedController;
import logging.AppConfigLogger;
import m7.w0_2;

final class DispatchRunnableLibraryCopies {
    int kind;
    Object first;
    Object second;
    Object third;
    Object fourth;
    boolean flag;

    private void libraryCopies() {
        // Set once the session has taken over the controller; until then it gets released.
        int i = 0;
        // Each slot means something different per kind, so each branch casts to its own types; a
        // slot holding the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 1:
                SessionManager manager = (SessionManager) this.first;
                SessionInfo sessionInfo = (SessionInfo) this.second;
                ImmutableList controllerInfos = (ImmutableList) this.third;
                androidx.media3.exoplayer.analytics.g_2 analyticsHandle = (androidx.media3.exoplayer.analytics.g_2) this.fourth;
                // The executor runs the task later; this method returns without waiting for it.
                manager.executor.execute(new SessionTask(0, manager, sessionInfo, ((DefaultConnectorFactory) manager.connectorFactory).create(sessionInfo, controllerInfos, manager.handler, analyticsHandle), this.flag));
                return;
            default:
                ControllerCallback callback = (ControllerCallback) this.first;
                ControllerId controllerId = (ControllerId) this.second;
                w0_2 sessionToken = (w0_2) this.third;
                SessionRequest sessionRequest = (SessionRequest) this.fourth;
                boolean z = this.flag;
                // The id leaves the pending set before any attempt, so it is dropped even when the
                // service is gone or creation fails.
                callback.pending.remove(controllerId);
                try {
                    SessionService sessionService = (SessionService) callback.serviceRef.get();
                    // A null service skips creation and leaves i at 0, so the id is released
                    // below.
                    if (sessionService != null) {
                        int uid = sessionRequest.uid;
                        SessionParams sessionParams = new SessionParams(sessionToken, sessionRequest.packageName, uid, z, new VersionedController(controllerId, uid), sessionRequest.extras);
                        try {
                            // A create that throws is logged and leaves i at 0, so the id is
                            // released; an exception from onConnected comes after i is set to 1,
                            // so the controller counts as taken and is not released.
                            SessionInfo sessionInfo2 = sessionService.create(sessionParams);
                            if (sessionInfo2 != null) {
                                sessionService.register(sessionInfo2);
                                i = 1;
                                sessionInfo2.session.controllers.onConnected(controllerId, sessionParams);
                            }
                        } catch (Exception e) {
                            AppConfigLogger.error("MSessionService", "Failed to add a session to session service", e);
                        }
                    }
                    if (i != 0) {
                        return;
                    }
                } catch (Throwable th) {
                    // Only a Throwable escaping the inner catch reaches here; the id is released
                    // first unless a session already took it, and a RemoteException from release
                    // is ignored so the original throwable is the one rethrown.
                    if (i == 0) {
                        try {
                            controllerId.release();
                        } catch (RemoteException unused) {
                        }
                    }
                    throw th;
                }
                // Reached when there was no service, create returned null or create failed.
                try {
                    controllerId.release();
                } catch (RemoteException unused2) {
                }
                return;
        }
    }
}
