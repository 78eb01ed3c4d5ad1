// Stand-in for the Facebook SDK's GameRequestDialog (plain, no network): sends the request as the
// device's signed-in user (see FacebookDialogBase); the result names a request id made from that
// user and the content's recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    private static final String EXTRA_RECIPIENTS = "recipients";

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
    }

    @Override
    protected void putContent(Intent intent, GameRequestContent content) {
        intent.putExtra("message", content.getMessage());
        intent.putExtra("title", content.getTitle());
        intent.putExtra("data", content.getData());
        intent.putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<String>(content.getRecipients()));
    }

    @Override
    protected Result createResult(String id, Intent data) {
        // The recipients are read back from the result data under the extra that putContent
        // filled, whereas the Facebook SDK takes them from the dialog's reply.
        return new Result(id, data.getStringArrayListExtra(EXTRA_RECIPIENTS));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
