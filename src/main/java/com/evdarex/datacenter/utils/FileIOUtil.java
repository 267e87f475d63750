/*
 * Copies one stream into another in a single pass and reports the outcome as a boolean instead of
 * throwing.
 */
package com.evdarex.datacenter.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIOUtil
{
    /**
     * Copies the whole input into the output and closes the input; the caller closes the output.
     */
    public static boolean writeOSFromIS(OutputStream os, InputStream is)
    {
        // Reads in 8 KB chunks; read returns -1 only at end of stream, and a short read writes
        // just length bytes.
        byte[] buffer = new byte[8192];
        try
        {
            int length;
            while ((length = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
            }
            os.flush();
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            // On a read or write failure, the output may already hold part of the data.
            return false;
        } finally
        {
            try
            {
                // Runs on success and on failure; a close failure is only printed and doesn't
                // change the result.
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
