/*
 * Closing the playback error dialog counts as the end of playback: it calls the view's completion
 * listener, if one is set, with the current player.
 */
package com.quasator.download;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorListener errorListener;
    ErrorDialogClickListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
      if (errorListener.videoView.completionListener != null)
        errorListener.videoView.completionListener.onCompletion(errorListener.videoView.mediaPlayer);
    }
}
