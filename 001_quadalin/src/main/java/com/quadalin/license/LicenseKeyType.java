/*
 * Describes a license key by two flags and a localized display name. Three shared constants cover
 * the combinations: unlock only, unlock plus registration, and registration only; each name comes
 * from a Messages lookup on every call.
 */
package com.quadalin.license;

import com.quadalin.commonresources.Messages;

public interface LicenseKeyType
{
    boolean isUnlockKey();

    boolean isRegistrationKey();

    String getKeyName();

    /**
     * Interface fields are implicitly public static final, so these three objects are single
     * shared instances for all users.
     */
    LicenseKeyType unlockKey = new LicenseKeyType()
    {
        public boolean isUnlockKey()
        {
            return true;
        }

        public boolean isRegistrationKey()
        {
            return false;
        }

        public String getKeyName()
        {
            return Messages.getString("UNLOCK_KEY");
        }
    };

    LicenseKeyType unlockRegistrationKey = new LicenseKeyType()
    {
        public boolean isUnlockKey()
        {
            return true;
        }

        public boolean isRegistrationKey()
        {
            return true;
        }

        public String getKeyName()
        {
            return Messages.getString("UNLOCK_REGISTRATION_KEY");
        }
    };

    LicenseKeyType registrationKey = new LicenseKeyType()
    {
        public boolean isUnlockKey()
        {
            return false;
        }

        public boolean isRegistrationKey()
        {
            return true;
        }

        public String getKeyName()
        {
            return Messages.getString("REGISTRATION_KEY");
        }
    };
}
