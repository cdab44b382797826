package com.quadalin.utils.edt;

/**
 * Class used to get or set instance of Edt Runner interface.
 * By default it holds instance of Swing implementation of
 * EDT runner interface.
 * It is also possible to set custom EDT runner here.
 *
 * @see EdtRunner
 *
 */
public class EdtRunnerHolder {
    private static EdtRunner runner;

    /**
     * Gets instance of EDT runner. Guaranteed to be different than null
     *
     * @return the current EDT runner
     */
    public static EdtRunner getRunner() {
        if (runner == null) {
            runner = new SwingEdtRunner(null);
        }
        return runner;
    }

    /**
     * Sets EDT runner used for running code on event dispatch thread.
     * @param runner the EDT runner to use
     */
    public static void setRunner(EdtRunner runner) {
        EdtRunnerHolder.runner = runner;
    }
}
