/*
 * Forwards the enter-game request result unchanged to the game's EntryCallback. A null callback is
 * accepted, as enterGame allows one, and the result is then dropped.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.listener.RequestListener;

class EntryRequestListener implements RequestListener
{
    final EntryCallback entryCallback;
    final SdkApiImpl sdkApi;

    EntryRequestListener(SdkApiImpl sdkApi, EntryCallback entryCallback)
    {
        this.sdkApi = sdkApi;
        this.entryCallback = entryCallback;
    }

    @Override
    public void callback(int resultCode, String msg)
    {
        if (entryCallback != null)
        {
            entryCallback.callback(resultCode, msg);
        }
    }
}
