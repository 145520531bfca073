/*
 * Kotlin function object that reacts to either of two sources feeding a
 * NotificationSettingsViewModel, chosen by mode. Mode 0 receives a map of database terms and pairs
 * it with the current remoteTerms value. Any other mode receives a remote Result, clears
 * isLoading, and pairs the result with the current dbTerms value. Both paths call applyMuteStatus,
 * so the later arrival sees the other source's latest value.
 */
package notifications;

import com.lorlevex.news.server.Result;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultObserver
        implements Function1 {
    public final int mode;
    public final NotificationSettingsViewModel owner;

    public ResultObserver(NotificationSettingsViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        switch (mode) {
            case 0:
                Map terms = (Map) obj;
                NotificationSettingsViewModel owner = this.owner;
                owner.applyMuteStatus(terms, (Result) owner.remoteTerms.getValue());
                return Unit.INSTANCE;
            default:
                Result remoteTerms = (Result) obj;
                NotificationSettingsViewModel owner1 = this.owner;
                owner1.isLoading.setValue(Boolean.FALSE);
                owner1.applyMuteStatus((Map) owner1.dbTerms.getValue(), remoteTerms);
                return Unit.INSTANCE;
        }
    }
}
