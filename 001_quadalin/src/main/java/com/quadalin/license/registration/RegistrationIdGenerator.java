package com.quadalin.license.registration;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.crypto.Base32CustomCodec;
import com.quadalin.utils.crypto.Rc4Cipher;

/**
 * Generate registration Server ID from a product profile ID number. Check an
 * existing Server ID against a profile ID number.
 *
 */
public class RegistrationIdGenerator
{
    /**
     * Set the separator between Registration ID digits here.
     */
    private final static String SEPARATOR = "-";

    private static byte[] buildRandomizedBytes( int random2Bytes )
    {
        byte[] idBytes = new byte[5];

        // -1 requests a random 2-byte value.
        if ( random2Bytes == -1 )
        {
            random2Bytes = ( int ) ( Math.random() * 65536 );
        }

        // Turn the 2-byte integer into an array of 2 bytes.
        byte[] random2Bytes1 = Utilities.distributeInteger( random2Bytes, 2 );

        // Repeat the 2 bytes over 5 bytes: bytes 0, 2 and 4 are equal,
        // bytes 1 and 3 are equal.
        idBytes[0] = ( byte ) ( random2Bytes1[0] & 255 );
        idBytes[1] = ( byte ) ( random2Bytes1[1] & 255 );
        idBytes[2] = ( byte ) ( random2Bytes1[0] & 255 );
        idBytes[3] = ( byte ) ( random2Bytes1[1] & 255 );
        idBytes[4] = ( byte ) ( random2Bytes1[0] & 255 );

        return idBytes;
    }


    /**
     * Generate a registration ID number from a profile number.
     * 
     * @param profile
     *            from 0 to 16777215, inclusive
     * @param random2Bytes
     *            the 2-byte value to encode, or -1 for a random one
     * @return a server Id number encoded from the profile number
     * @throws Exception
     *             if the profile number is invalid
     */
    public static String encodeRegistrationId( int profile, int random2Bytes )
        throws Exception
    {
        checkProfileId( profile );

        byte[] profileBytes = Utilities.distributeInteger( profile, 3 );
        byte[] registrationBlock = buildRandomizedBytes( random2Bytes );

        // Mix the 3 bytes of the profile Id into the block by XOR; decoding
        // checks them against the profile number.
        registrationBlock[2] = ( byte ) ( registrationBlock[2] ^ profileBytes[0] );
        registrationBlock[3] = ( byte ) ( registrationBlock[3] ^ profileBytes[1] );
        registrationBlock[4] = ( byte ) ( registrationBlock[4] ^ profileBytes[2] );

        // Encrypt with the profile bytes as the key.
        Rc4Cipher codec = new Rc4Cipher( profileBytes );
        registrationBlock = codec.encrypt( registrationBlock );

        // Encode the encrypted block as text and insert the separators.
        String aStringKey = Base32CustomCodec.encode(
            Base32CustomCodec.toChars( registrationBlock ) );
        return Utilities.insertSeparators( aStringKey, SEPARATOR, 4 );
    }

    /**
     * Generate a registration ID number from a profile number.
     * 
     * @param profile
     *            from 0 to 16777215, inclusive
     * @return a server Id number encoded from the profile number
     * @throws Exception
     *             if the profile number is invalid
     */
    public static String generateRegistrationId( int profile ) throws Exception
    {
        return encodeRegistrationId( profile, -1 );
    }

    /**
     * Check whether a registration Server Id number is valid and return the
     * decoded bytes.
     * 
     * @param profile
     *            an profile number:0 to 16777215, inclusive
     * @param id
     *            the registration Id number
     * @return registration block with random numbers, if the number is valid
     * @throws Exception
     *             if the number is invalid or does not match the profile
     *             number
     */
    public static byte[] decodeRegistrationBytes( int profile, String id )
        throws Exception
    {
        checkProfileId( profile );

        // Remove the separators.
        String aStringKey = Utilities.removeSeparators( id, SEPARATOR );
        // Verify the number consists only of valid characters.
        for ( int i = 0; i < aStringKey.length(); i++ )
        {
            if ( !Base32CustomCodec.isValidChar( aStringKey.charAt( i ) ) )
            {
                throw new Exception( "Invalid Registration ID !" );
            }
        }

        // Turn the profile number into an array of 3 bytes.
        byte[] profileBytes = Utilities.distributeInteger( profile, 3 );

        char[] chars = aStringKey.toCharArray();
        byte[] cryptBlock = Base32CustomCodec.toBytes( Base32CustomCodec
            .decode( chars ) );

        // Decrypt with the profile bytes as the key.
        Rc4Cipher codec = new Rc4Cipher( profileBytes );
        byte[] decryptedBlock = codec.decrypt( cryptBlock );

        // Cypher random positions to check.
        byte cypherByte1 = decryptedBlock[0];
        byte cypherByte2 = decryptedBlock[1];

        // Undo the XOR of the last 3 bytes, using the first 2 bytes of the
        // plain text.
        decryptedBlock[2] = ( byte ) ( decryptedBlock[2] ^ ( cypherByte1 & 255 ) );
        decryptedBlock[3] = ( byte ) ( decryptedBlock[3] ^ ( cypherByte2 & 255 ) );
        decryptedBlock[4] = ( byte ) ( decryptedBlock[4] ^ ( cypherByte1 & 255 ) );

        // These values should be the same as the corresponding profile Id
        // bytes.
        if (decryptedBlock[2] == profileBytes[0] && decryptedBlock[3] == profileBytes[1] && decryptedBlock[4] == profileBytes[2])
        {
            return decryptedBlock;
        }
        else
        {
            throw new Exception( "Invalid Registration ID !" );
        }
    }

    /**
     * Check whether a registration Server Id number is valid.
     * 
     * @param profile
     *            an profile number: 0 to 16777215, inclusive
     * @param id
     *            the registration Id number
     * @return <tt>true</tt>, if the number is valid; <tt>false</tt>, otherwise
     */
    public static boolean isValidRegistrationId( int profile, String id )
    {
        try
        {
            decodeRegistrationBytes( profile, id );
            return true;
        }
        catch ( Exception e )
        {
            return false;
        }
    }

    /**
     * Verify that a registration Server Id number is valid and return the
     * 2-byte integer encoded within it.
     * 
     * @param profile
     *            an profile number: 0 to 16777215, inclusive
     * @param id
     *            the registration Id number
     * @return registration value
     * @throws Exception
     *             if the number is invalid or does not match the profile
     *             number
     */
    public static int decodeRegistrationValue( int profile, String id )
        throws Exception
    {
        byte[] decryptedBlock = decodeRegistrationBytes( profile, id );
        return ( ( decryptedBlock[0] & 0xFF ) * 256 )
            + ( decryptedBlock[1] & 0xFF );
    }

    private static void checkProfileId( int profileId ) throws Exception
    {
        // Profile has to be from 0 to 2^24-1.
        if ( 0 <= profileId && profileId <= 16777215 )
            return;

        throw new Exception( "Invalid Profile ID number!" );
    }

    public static void selfTest( String[] args )
    {
        for ( int i = 0, PROFILE_RANGE = 16777216; i < PROFILE_RANGE; i++ )
        {
            int profile = i &  16777215;
            if ( i % 100000 == 0 )
                System.out.println( Math
                    .round( ( ( double ) i / PROFILE_RANGE ) * 100d ) );
            try
            {
                String id = generateRegistrationId( profile );

                decodeRegistrationValue( profile, id );
                System.out.println( id );
            }
            catch ( Exception _exc )
            {
                _exc.printStackTrace();
            }
        }
    }
}
