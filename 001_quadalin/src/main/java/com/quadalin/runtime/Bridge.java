package com.quadalin.runtime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bridge to the services of the hosting application.
 */
public class Bridge
{
    public static Log getLog()
    {
        return LogFactory.getLog(Bridge.class);
    }
}
