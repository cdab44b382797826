/*
 * Wraps an HTTP response so that running the wrapper closes that response.
 */
package com.quadalin.setup;

import com.quadalin.utils.http.HttpResponse;

class ProcessRunnable implements Runnable {
    private HttpResponse worker;

    public ProcessRunnable(HttpResponse worker) {
        this.worker = worker;
    }

    public void run() {
        worker.close();
    }
}
