/*
 * Stand-in for the native library EnccpJni: the Java side of the two instance natives of
 * eaj/SeriousEventSubscription (subscribe, cancelSubscription); stubs/native/EnccpJni.c forwards
 * them here with the receiver first. Events reach the console later, from the stand-in's own
 * thread, through SeriousEventSubscription.seriousEventReceived (see CellModel).
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.eaj.SeriousEventSubException;
import com.quatato.encina.admin.eaj.SeriousEventSubscription;

public final class SubscriptionBackend {

    private SubscriptionBackend() {
    }

    public static long subscribe(SeriousEventSubscription self, int sid, int subscriberId) throws SeriousEventSubException {
        CellModel m = CellModel.model();
        try {
            synchronized (m) {
                if (m.session(sid) == null)
                    throw CellModel.fail("STANDIN_NO_SUCH_SESSION", "no such session: " + sid);
                m.requireCellUp();
                return m.subscribe(subscriberId);
            }
        } catch (CellModel.Failure f) {
            throw new SeriousEventSubException(f.getMessage(), f.code);
        } catch (RuntimeException e) {
            throw new SeriousEventSubException("stand-in internal error: " + e, "STANDIN_INTERNAL");
        }
    }

    public static void cancelSubscription(SeriousEventSubscription self, int sid, long subscriptionId) throws SeriousEventSubException {
        CellModel m = CellModel.model();
        try {
            synchronized (m) {
                m.cancel(subscriptionId);
            }
        } catch (CellModel.Failure f) {
            throw new SeriousEventSubException(f.getMessage(), f.code);
        } catch (RuntimeException e) {
            throw new SeriousEventSubException("stand-in internal error: " + e, "STANDIN_INTERNAL");
        }
    }
}
