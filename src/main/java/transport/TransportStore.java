/*
 * Keeps a list of upload and download records in an app-private file, one record per line, with
 * fields joined by a separator the caller chooses. It also manages files in a download cache
 * directory. readTransports consumes the file: it parses every line, then truncates the file, so
 * records persist only if they are written back. removeTransport relies on this to drop one record
 * by id and append the rest again. getUniqueFile picks a free name in the cache directory, and
 * copyFile copies one file into another through channels.
 */
package transport;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.evtaren.model.TransportInfo;

import ui.settings.UserInfo2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import app.util3.FileUtils2;

public class TransportStore
{
    /**
     * 获取缓存目录
     */
    public static String getCacheDir()
    {
        // Takes the directory from user settings and creates it if it is missing.
        String dir = UserInfo2.getDownloadDir();
        FileUtils2.makeDirs(dir);
        return dir;
    }

    /**
     * Filled lazily by ensureCacheDir; once set, it is not recomputed here.
     */
    private static String cacheDir;

    public static void ensureCacheDir()
    {
        if (TextUtils.isEmpty(cacheDir))
        {
            cacheDir = getCacheDir();
        }
    }

    // Opening in private mode truncates the file
    public static void touchFile(final Context context, final String fileName)
    {
        OutputStream out;
        try
        {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (out == null)
            {
                return;
            }
        }
        catch (final FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        try
        {
            // Nothing is written; opening the file did the work, and closing releases the handle.
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the file is missing or unreadable, because FileNotFoundException
     * is an IOException and is caught below.
     */
    public static ArrayList<TransportInfo> readTransports(final Context context, final String fileName, final String lineSplit)
    {
        ArrayList<TransportInfo> transportInfos = new ArrayList<>();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // split treats the separator as a regular expression, so callers must escape
                // metacharacters. A limit of -1 keeps trailing empty fields, so "upload|3|/a|f|"
                // still yields five parts, the last being empty.
                String[] parts = line.split(lineSplit, -1);
                TransportInfo t = new TransportInfo();
                // Field order matches the writers: type, acid, path, then folderId for uploads or
                // size for downloads, then folderName. Lines with any other type are skipped.
                if (parts[0].equals("upload"))
                {
                    t.type = "upload";
                    // Integer.valueOf throws NumberFormatException on a non-numeric id, and that
                    // exception is not caught here.
                    t.acid = Integer.valueOf(parts[1]);
                    t.path = parts[2];
                    t.folderId = parts[3];
                    t.folderName = parts[4];
                    transportInfos.add(t);
                }
                else if (parts[0].equals("download"))
                {
                    t.type = "download";
                    t.acid = Integer.valueOf(parts[1]);
                    t.path = parts[2];
                    t.size = parts[3];
                    t.folderName = parts[4];
                    transportInfos.add(t);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the reader closes, even after a read error, so the file is always emptied
        // once read; callers must write back any records they want to keep.
        touchFile(context, fileName);
        return transportInfos;
    }

    public static void writeTransport(final Context context, final String fileName, final String lineSplit, final TransportInfo t)
    {
        BufferedWriter writer = null;
        try
        {
            // MODE_APPEND adds this record after whatever the file already holds.
            writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_APPEND)));
            // Records of any other type write nothing but still open the file, creating it if it
            // is absent.
            if ("upload".equals(t.type))
            {
                writer.write(t.type);
                writer.write(lineSplit);
                writer.write(String.valueOf(t.acid));
                writer.write(lineSplit);
                writer.write(t.path);
                writer.write(lineSplit);
                writer.write(t.folderId);
                writer.write(lineSplit);
                writer.write(t.folderName);
                writer.write('\n');
            }
            else if ("download".equals(t.type))
            {
                writer.write(t.type);
                writer.write(lineSplit);
                writer.write(String.valueOf(t.acid));
                writer.write(lineSplit);
                writer.write(t.path);
                writer.write(lineSplit);
                writer.write(String.valueOf(t.size));
                writer.write(lineSplit);
                writer.write(t.folderName);
                writer.write('\n');
            }
            writer.flush();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends every record in list order through a single open file, in the same line format as
     * writeTransport.
     */
    public static void writeTransports(final Context context, final String fileName, final String lineSplit, List<TransportInfo> actions)
    {
        BufferedWriter writer = null;
        try
        {
            writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_APPEND)));
            for (TransportInfo t : actions)
            {
                if ("upload".equals(t.type))
                {
                    writer.write(t.type);
                    writer.write(lineSplit);
                    writer.write(String.valueOf(t.acid));
                    writer.write(lineSplit);
                    writer.write(t.path);
                    writer.write(lineSplit);
                    writer.write(t.folderId);
                    writer.write(lineSplit);
                    writer.write(t.folderName);
                    writer.write('\n');
                }
                else if ("download".equals(t.type))
                {
                    writer.write(t.type);
                    writer.write(lineSplit);
                    writer.write(String.valueOf(t.acid));
                    writer.write(lineSplit);
                    writer.write(t.path);
                    writer.write(lineSplit);
                    writer.write(t.size);
                    writer.write(lineSplit);
                    writer.write(t.folderName);
                    writer.write('\n');
                }
            }
            writer.flush();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reading empties the file; the remaining records are then appended back. The result holds
     * every record except the first one whose acid matches, and only that first match is removed.
     */
    public static void removeTransport(final Context context, final String fileName, final String lineSplit, int acid)
    {
        List<TransportInfo> transports = readTransports(context, fileName, lineSplit);
        // The file is already empty from the read, so there is nothing to write back.
        if (transports == null || transports.isEmpty()) return;
        for (int i = 0; i < transports.size(); i++)
        {
            TransportInfo t = transports.get(i);
            if (t.acid == acid)
            {
                transports.remove(i);
                break;
            }
        }
        writeTransports(context, fileName, lineSplit, transports);
    }

    /**
     * Returns a File in the cache directory that does not exist yet, adding "(n)" before the
     * extension until the name is free. Example: asking for "a.png" when a.png and a(1).png exist
     * with other sizes gives a(2).png.
     */
    public static File getUniqueFile(String name, long size, boolean rename)
    {
        ensureCacheDir();
        FileUtils2.makeDirs(cacheDir);
        File file = new File(cacheDir, name);
        // Names with no extension, or that end in a dot, get "jpg" for the numbered variants only.
        // "photo" stays "photo" if free, otherwise becomes "photo(1).jpg".
        String suffix = "jpg";
        int p = name.lastIndexOf('.');
        if (p > -1 && p < name.length() - 1)
        {
            suffix = name.substring(p + 1);
            name = name.substring(0, p);
        }
        for (int i = 1; file.exists(); i++)
        {
            // an existing file of the same size counts as already present unless renaming is forced
            if (file.length() == size && !rename)
            {
                return null;
            }
            String n = name + "(" + i + ")." + suffix;
            file = new File(cacheDir, n);
        }
        return file;
    }

    public static void copyFile(File src, File dst)
    {
        FileChannel fcin = null;
        FileChannel fcout = null;
        try
        {
            fcin = new FileInputStream(src).getChannel();
            fcout = new FileOutputStream(dst).getChannel();
            // Copies the source from position 0 for its full size into the destination, which
            // FileOutputStream has just created or truncated.
            fcin.transferTo(0, fcin.size(), fcout);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Both channels are closed in a single try, so if closing the input throws, the
                // output close is skipped.
                if (fcin != null)
                {
                    fcin.close();
                }
                if (fcout != null)
                {
                    fcout.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
