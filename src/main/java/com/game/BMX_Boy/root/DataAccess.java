/*
 * Opens an app-private file through the Android Context as a buffered DataInputStream or
 * DataOutputStream. The stream is kept in a public field so callers can read or write it directly
 * and then call the matching close method.
 */
package com.game.BMX_Boy.root;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件访问类
 *
 */
public class DataAccess 
{
	public File file=null;
	//数据读取
	public int inputAvailable=0;
	public DataInputStream inputStream;
	//数据写入
	public DataOutputStream outputStream=null;
	public int outputBytes=0;
	
    public DataAccess() 
    {

    }
    
    //以读方式打开
    public boolean openInput(Context context,String name)
    {
    	try 
    	{
			FileInputStream fis=context.openFileInput(name);
    		inputStream=new DataInputStream(new BufferedInputStream(fis));
    		// If available throws, the error is printed and openInput still returns true; only a
    		// missing file returns false.
    		inputAvailable=inputStream.available();
   
		} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
			return false;
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
		}
		return true;
    }
    
    //以写方式打开
    public boolean openOutput(Context context,String name)
    {
    	try 
    	{
    	    // Without MODE_APPEND, opening replaces any existing content of the file.
    	    FileOutputStream fos=context.openFileOutput(name,Context.MODE_PRIVATE);
    		outputStream=new DataOutputStream(new BufferedOutputStream(fos));
		} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
			return false;
		} 
		return true;
    }
    
    //关闭读取流
    public void closeInput()
    {
    	inputAvailable=0;
    	try 
    	{
			inputStream.close();
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}

    }
    
    //关闭写入流
    public void closeOutput()
    {
    	outputBytes=0;
    	try 
    	{
			// Closing flushes the buffer, so bytes written without this call may never reach the
			// file. It must follow a successful openOutput, because the field is dereferenced.
			outputStream.close();
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}
    }
    
}
