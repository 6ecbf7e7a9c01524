package fr.obrerex.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Provide File utilities
 *
 */
public final class FileUtils {

	/**
	 * This is only the initial capacity; the builder grows as text is appended.
	 */
	private static final int STRING_BUILD_DEFAULT_SIZE = 128;

	/**
	 * Checks if external storage is writable or not
	 * @return true if external storage available, false otherwise.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Should not be instanciated.
	 *
	 * @throws UnsupportedOperationException
	 */
	private FileUtils() {
		super();
		// Throwing here also blocks instantiation through reflection.
		throw new UnsupportedOperationException();
	}

	
	//the size in bytes of the buffer used to copy files (512 KB).
	private static final int BUFFER_SIZE = (1024 * 512);


   /**
     * Read a text file get of an asset (ctx.getAssets().open(fileInAsset))
     *
     */
    public static String readTextFile(Context ctx, String fileInAsset)  throws IOException {

    	// A null context or asset name yields null rather than an exception.
    	if (ctx == null || fileInAsset == null){
    		return null;
    	}
    	
        StringBuilder rawText = new StringBuilder(STRING_BUILD_DEFAULT_SIZE);
        BufferedReader b = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileInAsset)));
        String line = null;
        // readLine strips line terminators, so lines are joined without separators: "a\nb" becomes
        // "ab".
        try {
            while((line = b.readLine()) != null) {
               rawText.append(line);
            }
        } finally {
            b.close();
        }
        return rawText.toString();
    }


	/**
	 * Reads every entry of the given zip stream and returns the list of entries.
	 * 
	 * @param fileStream A stream which represents a zip.
	 * 
	 * @throws IOException
	 */
	public static List<ZipEntry> unzipFile(final InputStream fileStream) throws IOException {
		final List<ZipEntry> unzippedFiles = new ArrayList<ZipEntry>();
		final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileStream)); 
		ZipEntry zipEntry = null;
		int count = 0;
		try {
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {

				// the entry content is read but not kept
				final ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				final byte[] buffer = new byte[BUFFER_SIZE];
				// read returns -1 at the end of the current entry, not the end of the archive, so
				// this loop drains exactly one entry.
				while ((count = zipInputStream.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}
				
				unzippedFiles.add(zipEntry);
				baos.close();

			}
		} finally {
			// Closing the zip stream also closes the caller's stream, including when reading
			// fails.
			zipInputStream.close();
		}
		return unzippedFiles;
	} 
	
	/**
	 * Reads every entry of the zip file at the given path and returns the list of entries.
	 *
	 * @param path The path of the zip file.
	 *
	 * @throws IOException
	 */
	public static List<ZipEntry> unzipFile(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		return unzipFile(is);
	}
	
	/**
     * Creates a zip file with all the files given as source in the filesToZip
     * @param filesToZip A List of String with the paths of the files to zip
     * @param destinationFolder the folder where the zip file should be create. If not existsing then it will be created.
     * @return the path to the created Zip file.
     * @throws IOException
     */
    public static String generateZipFile(List<String> filesToZip, String destinationFolder, String zipFileName, boolean forceCreation) throws IOException {
    	File parentFolder = new File(destinationFolder);
    	if (!parentFolder.exists()) {
    		parentFolder.mkdirs();
    	}
    	File zipFile = new File(parentFolder, zipFileName);
    	// With forceCreation an existing zip is deleted; otherwise the method fails rather than
    	// overwrite it.
    	if (zipFile.exists()) {
    		if (forceCreation) {
    			zipFile.delete();
    		} else {
    			throw new IOException("Zip file already exists");
    		}
    	}
    	OutputStream outputStream = new FileOutputStream(zipFile);
		ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));
		try {
			for (String filePath : filesToZip) {
				File fileToZip = new File(filePath);
				// Missing paths are skipped silently, so the zip can hold fewer entries than paths
				// given; an empty list yields a zip with no entries.
				if (fileToZip.exists()) {
		    		FileInputStream fileInputStream = new FileInputStream(fileToZip);
		    		try {
		    			byte[] fileBuffer = new byte[(int) fileToZip.length()];
		    			fileInputStream.read(fileBuffer);
		    			// Only the file name is kept, so "/a/x.txt" and "/b/x.txt" both map to the
		    			// entry "x.txt".
		    			ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
		    			// putNextEntry fails if an entry with the same name already exists.
		    			zipOutputStream.putNextEntry(zipEntry);
		    			zipOutputStream.write(fileBuffer);
		    		} finally {
		    			fileInputStream.close();
		    		}
		    		zipOutputStream.closeEntry();
			    }
	    	}
			
		} finally {
			// Closing the zip stream writes the archive's central directory, so the file is
			// complete only after this.
			zipOutputStream.close();
			outputStream.close();
		}
		
		return zipFile.getAbsolutePath();
    }

	/**
	 * Copy a file to another location
	 *
	 * @param inputFile The file containg the data to copy
	 * @param destinationFile  Object which will get the contents of inputStream.
	 *
	 * @throws IOException
	 */
	public static boolean fileCopy(File inputFile, File destinationFile) throws IOException {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
				// createNewFile does nothing if the destination exists; the FileOutputStream below
				// then truncates it.
				destinationFile.createNewFile();
				inputStream = new FileInputStream(inputFile);
				outputStream = new FileOutputStream(destinationFile);
				int nbLecture = -1;
				byte[] buffer = new byte[BUFFER_SIZE];
				while((nbLecture = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer,0,nbLecture);
				}
				// Success is the only way to return; every failure surfaces as an IOException,
				// never as false.
				return true;
		} catch(IOException ex) {
			throw ex;
		}
		finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

    public static File saveBitmap(Bitmap bmp, String fileName, Bitmap.CompressFormat compressFormat, int quality) throws IOException{
    	FileOutputStream fOut = null;
    	
    	File fileBMP = new File(fileName);
    	// Parent folders are created first so that opening the output stream does not fail on a
    	// missing directory.
    	if(fileBMP!=null && fileBMP.getParent()!=null){
    		File bmpFolder = fileBMP.getParentFile();
        	bmpFolder.mkdirs();
    	}
    	
    	if(fileBMP!=null && fileBMP.exists()){
    		fileBMP.delete();
    	}
    	
		try {
			try{
				fOut = new FileOutputStream(fileBMP);
		        // Quality ranges from 0 to 100 and is ignored by lossless formats such as PNG.
		        bmp.compress(compressFormat, quality, fOut);
			}
			catch(FileNotFoundException e){
				throw new FileNotFoundException(e.getMessage());
			}
	        
	
		}
		finally {
			if (fOut != null) {
				fOut.flush();
				fOut.close();
			}
		}
		return fileBMP;
    }
    
    /**
    * Helper function to delete every file and sub-directory of the directory
    * @param directoryPath is the path of the folder to clear
    */
    public static void clearDirectory(String directoryPath){
	   File myDir = new File (directoryPath);
	   deleteRecursive(myDir);
    }
    
    /**
    * Helper function to delete a file, or a directory with all its files and sub-directories
    * @param fileOrDirectory is the file or folder to delete
    */
    public static void deleteRecursive(File fileOrDirectory) {
    	// Children are deleted before their parent because File.delete removes only empty
    	// directories.
    	if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

    	fileOrDirectory.delete();
	}

	
	public static void saveSerializable(Serializable serializableObject, String serializableObjectFileName) throws IOException{
		
		File file = new File (serializableObjectFileName);
		if(file!=null && file.getParent()!=null){
			File folder = file.getParentFile();
			folder.mkdirs();
		}
		
		if(file!=null && file.exists() == false){
			file.createNewFile();
		}

		// Without append mode, any previous content of the file is replaced.
		FileOutputStream fos= new FileOutputStream(serializableObjectFileName);
		ObjectOutputStream oos= new ObjectOutputStream(fos);
		try{
			oos.writeObject(serializableObject);
			oos.flush();
		}
		catch(IOException e){
			throw new IOException(e.getMessage());
		}
		finally{
			oos.close();
			fos.close();
		}
	}

	public static void saveObjectInApplicationInternalMemory(final Context context, final String fileName, Object object) throws IOException{
		// MODE_PRIVATE replaces an existing file of the same name and keeps it readable only by
		// this application.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			ObjectOutputStream oos= new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.close();
		} finally {
			fos.close();
		}
	}

	public static Object loadObjectFromApplicationInternalMemory(final Context context, final String fileName) throws IOException, ClassNotFoundException{
        // A missing file surfaces as a FileNotFoundException from openFileInput.
        FileInputStream fis = context.openFileInput(fileName);
		Object returnObject = null;
        if(fis != null) {
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                returnObject = is.readObject();
            } finally {
                fis.close();
            }
        }
        return returnObject;
	}

	public static void saveText(String saveText, String fileName) throws IOException{
		
		File file = new File (fileName);
		if(file!=null && file.getParent()!=null){
			File folder = file.getParentFile();
			folder.mkdirs();
		}
		
		if(file!=null && file.exists() == false){
			file.createNewFile();
		}

		FileWriter fw = null;
		try{
			try{
				// Append mode adds the text to the end of existing content: saving "a" twice gives
				// "aa".
				fw = new FileWriter(fileName, true);
				fw.write(saveText);

			}catch(IOException e){
				throw new IOException(e.getMessage());
			}
		}
		finally{
			if(fw!=null){
				fw.close();
			}
		}
	}

	/**
	 * Returns whatever object was written; the caller must cast it to the type it expects.
	 */
	public static Object loadSerializable(String serializableObjectFileName) throws IOException, ClassNotFoundException{
		FileInputStream fis= new FileInputStream(serializableObjectFileName);
		ObjectInputStream ois= new ObjectInputStream(fis);
		Object returnObject = null;
		try{
			returnObject = ois.readObject();
			ois.close();
			fis.close();

		}
		catch(IOException e){
			throw new IOException(e.getMessage());
		}
		finally{
			ois.close();
			fis.close();
		}
		
		return returnObject;
	}
}
