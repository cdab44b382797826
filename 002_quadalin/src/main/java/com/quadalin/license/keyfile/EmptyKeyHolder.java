/*
 * Package-private class whose body is empty: no fields, constructors or methods.
 */
package com.quadalin.license.keyfile;

class EmptyKeyHolder
{
}
