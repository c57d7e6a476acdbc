/*
 * Reads and writes text files in the app data directory named by GameState.dataDirectory. readFile
 * and writeFile also require mounted external storage and a "tennisdata" folder under basePath.
 * basePath is set once, at construction, and stays empty if storage was unmounted then. readLines
 * and writeLines keep the score list in sts.txt, one entry per line, and HighScores uses them.
 * Each method swallows its failures and reports them as "", empty slots or false.
 */
package com.obrano.smarttennis;

import android.annotation.TargetApi;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage
{
    private String basePath = "";
    
    public FileStorage()
    {
        if (isStorageMounted())
        {
            basePath = Environment.getExternalStorageDirectory().getPath();
        }
    }

    
    private boolean isStorageMounted()
    {
        boolean mounted = false;
        String state = Environment.getExternalStorageState();
        if (state.equals (Environment.MEDIA_MOUNTED)) { mounted = true; }
        return mounted;
    }
    
    
    @TargetApi(9)
    private boolean createAppFolder()
    {
        boolean result = false;
        if (isStorageMounted())
        {
            try
            {
                // mkdir creates only the last folder, with no parents. The true result means no
                // exception was thrown, not that the folder exists, so writeFile checks again with
                // hasAppFolder.
                File folder = new File (basePath + "/tennisdata");
                folder.mkdir();
                // Passing false for ownerOnly grants read and write permission to all users, not
                // just the owner.
                folder.setReadable (true, false);
                folder.setWritable (true, false);
                result = true;
            }
            catch (Exception ex)
            {
                ; // Eat it.
            }
        }
        return result;
    }

    
    private boolean hasAppFolder()
    {
        boolean result = false;
        if (isStorageMounted())
        {
            try 
            {
                File folder = new File (basePath + "/tennisdata");
                if (folder.exists() && folder.isDirectory()) { result = true; }
            } 
            catch (Exception ex) 
            {
                ;   // Eat it.
            }
        }
        return result;
    }
    
    
    // Requires the folder on external storage, but reads from the app's data directory.
    public String readFile (String filename)
    {
        String output = "";
        if (!isStorageMounted()) { return output; }
        if (!hasAppFolder())
        {
            return output;
        }
        try
        {
            File text = new File (GameState.dataDirectory + "/" + filename);
            FileInputStream fis = new FileInputStream (text);
            BufferedReader reader = new BufferedReader (new InputStreamReader (fis));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // readLine drops line ends, so lines are joined with nothing between them: "a\nb"
                // reads as "ab".
                output += line;
            }
            reader.close();
            fis.close();
        }
        catch (Exception ex)
        {
            // Any read error drops the text read so far, so a caller sees either the whole file or
            // "".
            output = "";
        }
        return output;
    }
    
    
    public String readFileOrEmpty (String filename)
    {
        // Unlike readFile, it skips the storage and folder checks; a file that does not exist
        // gives "".
        try
        {
            String output = "";
            File text = new File (GameState.dataDirectory + "/" + filename);
            if (text.exists())
            {
                FileInputStream fis = new FileInputStream (text);
                BufferedReader reader = new BufferedReader (new InputStreamReader (fis));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    output += line;
                }
                reader.close();
                fis.close();
            }
            return output;
        }
        catch (Exception ex)
        {
            return "";
        }
    }
    
    
    public boolean writeFile (String filename, String content)
    {
        boolean output = false;
        if (!isStorageMounted()) { return output; }
        if (!hasAppFolder()) 
        {
            // The folder is created at most once per call, and the write goes ahead only if the
            // second check finds it.
            createAppFolder();
            if (!hasAppFolder()) { return output; }
        }
        try
        {
            File text = new File (GameState.dataDirectory + "/" + filename);
            // createNewFile only adds an empty file if none exists; the FileOutputStream then
            // truncates, so afterwards the file holds exactly content.
            text.createNewFile();
            FileOutputStream fos = new FileOutputStream (text);
            OutputStreamWriter writer = new OutputStreamWriter (fos);
            writer.append (content);
            writer.close();
            fos.close();
            output = true;
        }
        catch (Exception ex)
        {
            ; // Eat it.
        }
        return output;
    }
    
    
    public boolean writeLines (String[] lines)
    {
        boolean result = false;
        boolean FoundOne = false;
        // Nothing is written when none of the first eleven entries has text, so an all-empty array
        // returns false and leaves sts.txt untouched.
        for (int i=0;i<lines.length;i++)
        {
            if (lines[i].length() > 0) { FoundOne = true; }
            if (i > 9) { break; }
        }
        if (!FoundOne) { return result; }
        String NewLineChars = System.getProperty ("line.separator");
        try
        {
            File text = new File (GameState.dataDirectory + "/sts.txt");
            text.createNewFile();
            FileOutputStream fos = new FileOutputStream (text);
            OutputStreamWriter writer = new OutputStreamWriter (fos);
            // Each entry is followed by the platform line separator. Writing stops after the first
            // empty entry, which is still written as a blank line, or after index 10.
            for (int i=0;i<lines.length;i++)
            {
                writer.append (lines[i] + NewLineChars);
                if (lines[i].length() == 0) { break; }
                if (i > 9) { break; }
            }
            writer.close();
            fos.close();
            result = true;
        }
        catch (Exception ex) 
        { 
            ; // Eat it.
        }
        return result;
    }
    
    
    public String[] readLines()
    {
        // The result always has ten slots, pre-filled with "". Lines missing from the file, or a
        // missing file, read as empty.
        String[] result = new String[10];
        for (int i=0;i<result.length;i++)
        {
            result[i] = "";
        }
        try
        {
            File text = new File (GameState.dataDirectory + "/sts.txt");
            FileInputStream fis = new FileInputStream (text);
            BufferedReader reader = new BufferedReader (new InputStreamReader (fis));
            String line = null;
            int counter = 0;
            while ((line = reader.readLine()) != null)
            {
                result[counter] = line;
                counter++;
            }
            reader.close();
            fis.close();
        }
        catch (Exception ex)
        {
            ; // Eat it.
        }
        return result;
    }
    
}
