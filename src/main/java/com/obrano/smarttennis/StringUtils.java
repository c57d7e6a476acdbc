/*
 * Small string transforms: reversing text, filling each '0' from a cycling list of characters,
 * replacing non-digit characters with their decimal char codes, and adding a ten-digit key to a
 * digit string digit by digit, modulo 10.
 */
package com.obrano.smarttennis;

public class StringUtils 
{
    
    public String reverse (String source)
    {
        // Strings of length 0 or 1 come back unchanged; longer ones are rebuilt from the last
        // character to the first, so "abc" gives "cba".
        if (source.length() < 2) { return source; }
        int i = source.length() - 1;
        if (i < 1 ) { return source; }
        String output = "";
        while (i > -1)
        {
            output += source.charAt (i);
            i--;
        }
        return output;
    }
    
    
    // Replaces each '0' with the next character of substitutes, cycling through them.
    public String substituteZeros (String input, String substitutes)
    {
        String output = "";
        int lastIndex = 0;
        for (int i=0;i<input.length();i++)
        {
            if (input.charAt (i) == '0')
            {
                // For example, "1020" with "xy" gives "1x2y". A '0' in the input needs a non-empty
                // substitutes string, or charAt throws.
                output += substitutes.charAt (lastIndex);
                lastIndex++;
                if (lastIndex >= substitutes.length()) { lastIndex = 0; }
            }
            else
            {
                output += input.charAt (i);
            }
        }
        return output;
    }
    
    
    public String convertCharsToCodes (String source)
    {
        String output = "";
        for (int i=0;i<source.length();i++)
        {
            if (source.charAt (i) >= '0' && source.charAt (i) <= '9')
            {
                output += source.charAt (i);
            }
            else
            {
                // A character is appended as its decimal code, so "A1" gives "651". Because codes
                // vary in length, the output length does not follow from the input length.
                output += (int) source.charAt (i);
            }
        }
        return output;
    }
    
    // The first ten digits form a key; each following digit gets a key digit added, modulo 10.
    public String addDigitSequences (String input)
    {
        // The input needs at least ten characters, all digits, for each sum to stay within 0..18
        // before the wrap. For example, key "1234567890" with data "95" gives "07".
        String key = input.substring (0, 10);
        String data = input.substring (10);
        String output = "";
        int lastIndex = 0;
        for (int i=0;i<data.length();i++)
        {
            int digit = (((int) key.charAt (lastIndex)) - 48) + (((int) data.charAt (i)) - 48);
            if (digit > 9) { digit = digit - 10; }
            output += digit;
            lastIndex++;
            if (lastIndex > 9) { lastIndex = 0; }
        }
        return output;
    }
    
}
