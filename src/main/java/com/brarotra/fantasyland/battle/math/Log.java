/*
 * Writes a plain-text trace of a battle to files named log0, log1 and so on in the working
 * directory. create opens the file for the current index, log appends lines prefixed with the
 * manager's frame count and current random seed, and save closes the file and moves to the next
 * index. log must follow create, because it writes straight to the FileWriter that create opens.
 */
package com.brarotra.fantasyland.battle.math;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Log
{
    private FileWriter log;
    private int index = 0;
    private BattleManager battleManager;
    
    public Log(BattleManager battleManager)
    {
        this.battleManager = battleManager;
    }
    
    public void create()
    {
        try
        {
            if (log != null)
            {
                log.close();
                log = null;
            }
            // The index only advances in save, so calling create twice without save reopens and
            // truncates the same file.
            log = new FileWriter("log" + index);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public void save()
    {
        if (log != null)
        {
            try
            {
                log.close();
                ++index;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            log = null;
        }
    }
    
    public void log(String s)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(battleManager.getFrameCount());
        sb.append('\t');
        sb.append(battleManager.getRandom().getRandomSeed());
        sb.append('\t');
        sb.append(s);
        sb.append('\n');
        try
        {
            log.write(sb.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public void logWarrior(WarriorDeco warrior, String sInfo)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(sInfo);
        sb.append(warrior.getType());
        sb.append('\t');
        // The labels and values are run together without separators, e.g. Left12.0Top30.0.
        sb.append("Left");sb.append(warrior.getLeft());
        sb.append("Top");sb.append(warrior.getTop());
        sb.append("LeftII");sb.append(warrior.getInitialLeftGrid());
        sb.append("TopII");sb.append(warrior.getInitialTopGrid());
        sb.append(warrior.isLeftSide() ? "l" : "r");
        log(sb.toString());
    }
    
    public void logStack(String str)
    {
    	// A fresh Exception is used only to capture the current call stack, which is appended to
    	// the message.
    	str += printEToString(new Exception());
        log(str);
    }
    
    public static String printEToString(Exception e)
    {
    	StringWriter writer = new StringWriter();
    	e.printStackTrace(new PrintWriter(writer)); 
    	return writer.toString();
    }
}
