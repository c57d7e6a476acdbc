/*
 * Keeps the ten best scores in descending order, loading them from the score lines kept by
 * FileStorage and saving them back. A new score from GameState.finalScore goes into an eleventh
 * spare slot. The array is then re-sorted and the top ten are saved, so the lowest of the eleven
 * drops out.
 */
package com.obrano.smarttennis;

public class HighScores 
{

    // Ten stored scores plus one slot for a new score before sorting.
    private int[] scores = new int[11];
    
    
    /**
     * Each slot is swapped with any later, larger value, which leaves all eleven in descending
     * order; for example, [30, 10, 20] becomes [30, 20, 10].
     */
    private void sortDescending()
    {
        for (int i=0;i<10;i++)
        {
            for (int k=i+1;k<11;k++)
            {
                if (scores[i] < scores[k])
                {
                    int temp = scores[i];
                    scores[i] = scores[k];
                    scores[k] = temp;
                }
            }
        }
    }
    
 
    public int getScore (int i)
    {
        int output = 0;
        // Only the ten stored slots can be read; any other index gives 0.
        if (i >= 0 && i <= 9)
        {
            output = scores[i];
        }
        return output;
    }
    
    
    public void loadScores()
    {
        for (int i=0;i<11;i++)
        {
            scores[i] = 0;
        }
        
        FileStorage fs = new FileStorage();
        String[] scoreLines = fs.readLines();

        // readLines returns ten entries, so the spare slot 10 stays 0. Blank or non-numeric lines
        // count as 0.
        for (int i=0;i<scoreLines.length;i++)
        {
            if (scoreLines[i].length() == 0)
            {
                scores[i] = 0;
            }
            else
            {
                try 
                {
                    int newScore = Integer.parseInt (scoreLines[i]);
                    scores[i] = newScore;
                } 
                catch (NumberFormatException e)  
                {
                    scores[i] = 0;
                }
            }
        }
        
        sortDescending();
    }
    
    
    public void saveScores()
    {
        // A zero top score after sorting means no score above zero is stored, so nothing is
        // written and sts.txt keeps its old contents.
        if (scores[0] == 0) { return; }
        String[] scoreLines = new String[10];
        for (int i=0;i<10;i++)
        {
            scoreLines[i] = "" + scores[i];
        }
        FileStorage fs = new FileStorage();
        fs.writeLines (scoreLines);
    }

    
    public void addScore()   
    {
        if (GameState.finalScore != 0)
        {
            scores[10] = GameState.finalScore;
            sortDescending();
            saveScores();
        }
    }
    
}
