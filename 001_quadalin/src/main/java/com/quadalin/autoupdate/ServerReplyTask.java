/*
 * Runnable that resolves a URL via AutoUpdate with its proxy data, returning it through the
 * caller's array slot.
 */
package com.quadalin.autoupdate;

class ServerReplyTask implements Runnable {
    final String[] info;
    final AutoUpdate autoUpdate;

    ServerReplyTask(AutoUpdate autoUpdate, String[] info) {
        this.autoUpdate = autoUpdate;
        this.info = info;
    }

    public void run() {
        info[0] = autoUpdate.resolveUrl(autoUpdate.proxyData, false);
    }
}
