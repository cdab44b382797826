package com.quadalin.utils.edt;

/**
 * Empty marker type used by the package-level constructor of {@link SwingEdtRunner}.
 */
class AccessToken
{
}
