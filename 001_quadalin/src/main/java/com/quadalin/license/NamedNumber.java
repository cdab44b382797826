/*
 * Pairs a name with an int and gives value equality over both, so instances can serve as map keys
 * or set members.
 */
package com.quadalin.license;

public class NamedNumber
{
    private String name;
    private int number;

    public NamedNumber(String name, int number)
    {
        this.name = name;
        this.number = number;
    }

    public NamedNumber(String name, String number)
    {
        this.name = name;
        try
        {
            // A string that does not parse, including null, leaves number at its default 0, so
            // "abc" and "0" give equal numbers.
            this.number = Integer.parseInt(number);
        }
        catch(NumberFormatException ignore)
        {
        }
    }

    public String getName()
    {
        return name;
    }

    public int getNumber()
    {
        return number;
    }

    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        final NamedNumber namedNumber = (NamedNumber)o;

        if(number != namedNumber.number)
            return false;
        if(name != null ? !name.equals(namedNumber.name) : namedNumber.name != null)
            return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = (name != null ? name.hashCode() : 0);
        // Mixes the name hash with the number; for a null name and number 7 the result is 29*0+7 =
        // 7.
        result = 29 * result + number;
        return result;
    }
}
