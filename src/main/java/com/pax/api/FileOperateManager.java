package com.pax.api;

import android.util.Log;

import com.pax.api.model.FILE_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Deprecated singleton that forwards file-system operations to native OsPaxApi calls. Each public
 * call runs directly when PaxUtil.isMultiLockSupport() is true, and otherwise serializes on
 * mRpcClient.mLock so only one native call runs at a time.
 */
@Deprecated
public class FileOperateManager {
    private static final String TAG = "FileOperateManager";

    /* create a new file if not exist */
    public static final int O_CREATE = 0x0002;
    /* readwrite flag */
    public static final int O_RDWR = 0x0001;

    /* seek from current position */
    public static final int SEEK_CUR = 0;
    /* seek from file set */
    public static final int SEEK_SET = 1;
    /* seek from file end */
    public static final int SEEK_END = 2;

    private RpcClient mRpcClient;
    private static FileOperateManager uniqueInstance = null;

    /**
     * get instance
     * @return FileOperateManager
     * @throws com.pax.api.FileOperateException
     */
    public static synchronized FileOperateManager getInstance() throws FileOperateException {
        // Created lazily on first use. If the constructor throws, uniqueInstance stays null, so a
        // later call tries to build it again.
        if (uniqueInstance == null) {
            uniqueInstance = new FileOperateManager();
        }
        return uniqueInstance;
    }

    /**
     * A PosSideException from RpcClient is rethrown as a FileOperateException with the same
     * message. Registration with synManagersStatus(this, true) is undone by the false call in
     * finalize().
     */
    private FileOperateManager() throws FileOperateException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new FileOperateException(e.getMessage());
        }
        RpcClient.synManagersStatus(this, true);
    }


    /**
     * create or open a file
     * @param filename
     * @param sFlags may used like:flags=O_RDWR | O_CREATE
     * @return file id. if error, an exception is thrown.
     * @throws com.pax.api.FileOperateException
     */
    private int openEx(String filename, int sFlags) throws FileOperateException {
        int responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null");
        }

        // The native side receives a NUL-terminated C string, so '\0' is appended before
        // conversion with the default charset. For example, "a.dat" becomes 6 bytes.
        filename = new StringBuilder(filename).append('\0').toString();

        try {
            responseCode = OsPaxApi.open(filename.getBytes(), sFlags);
            // A negative result only signals failure. The specific code is then fetched through
            // getLastError().
            if (responseCode < 0) {
                // getLastError() locks mRpcClient.mLock again. Java monitors are reentrant, so
                // this does not block when open() already holds the lock.
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            // Code 100 is used throughout this class when the native method cannot be linked.
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * create or open a file
     * @param filename
     * @param sFlags may used like:flags=O_RDWR | O_CREATE
     * @return file id. if error, an exception is thrown.
     * @throws com.pax.api.FileOperateException
     */
    public int open(String filename, int sFlags) throws FileOperateException {
        // Both branches run the same openEx(); only the locking differs.
        if(PaxUtil.isMultiLockSupport()){
            return openEx(filename, sFlags);
        }else{
            synchronized(mRpcClient.mLock){
                return openEx(filename, sFlags);
            }
        }
    }




    /**
     * read buf from file
     * @param fd file id returned from open()
     * @param needLen the needed length of reading bytes for buffer
     * @return byte[] the data actually read
     * @throws com.pax.api.FileOperateException
     */
    private byte[] readEx(int fd, int needLen) throws FileOperateException {
        byte[] dat;
        int retLen;
        // The buffer is sized to the request. A negative needLen throws NegativeArraySizeException
        // before any native call is made.
        dat = new byte[needLen];
        byte[] datActualReturn;
        try {
            retLen = OsPaxApi.read(fd, dat, needLen);
            if (retLen < 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            // Only the bytes actually read are returned. For example, needLen 100 with retLen 40
            // gives a 40-byte array, and retLen 0 gives an empty array.
            datActualReturn = new byte[retLen];
            System.arraycopy(dat, 0, datActualReturn, 0, retLen);
            return datActualReturn;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * read buf from file
     * @param fd file id returned from open()
     * @param needLen the needed length of reading bytes for buffer
     * @return byte[] the data actually read
     * @throws com.pax.api.FileOperateException
     */

    public byte[] read(int fd, int needLen) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            return readEx(fd, needLen);
        }else{
            synchronized(mRpcClient.mLock){
                return readEx(fd, needLen);
            }
        }
        
    }

    /**
     * write buff to file
     * @param fd file id returned from open()
     * @param dat data to write
     * @return int the length of data actually written
     * @throws com.pax.api.FileOperateException
     */
    private int writeEx(int fd, byte[] dat) throws FileOperateException {

        int responseCode;
        try {
            // The whole array is offered to the native write. The returned count may be smaller
            // than dat.length, and callers must check it.
            responseCode = OsPaxApi.write(fd, dat, dat.length);
            if (responseCode < 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * write buff to file
     * @param fd file id returned from open()
     * @param dat data to write
     * @return int the length of data actually written
     * @throws com.pax.api.FileOperateException
     */

    public int write(int fd, byte[] dat) throws FileOperateException {
        // The null check runs before any locking, so it fails without touching the lock.
        if (dat == null) {
            throw new FileOperateException((byte) 98, "dat cannot be null.");
        }
        if(PaxUtil.isMultiLockSupport()){
            return writeEx(fd, dat);
        }else{
            synchronized(mRpcClient.mLock){
                return writeEx(fd, dat);
            }
        }
        
    }

    /**
     * close file
     * @param fd file id returned from open()
     * @throws com.pax.api.FileOperateException
     */
    private void closeEx(int fd) throws FileOperateException {

        int responseCode;
        try {
            responseCode = OsPaxApi.close(fd);
            // Unlike read and write, any nonzero result counts as failure here, not only a
            // negative one.
            if (responseCode != 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * close file
     * @param fd file id returned from open()
     * @throws com.pax.api.FileOperateException
     */

    public void close(int fd) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            closeEx(fd);
        }else{
            synchronized(mRpcClient.mLock){
                closeEx(fd);
            }
        }
    }

    /**
     * get current file seek postion
     * @param fd
     * @return long pos relative the file begining of bytes.
     * @throws com.pax.api.FileOperateException
     */
    private long tellEx(int fd) throws FileOperateException {
        long responseCode;
        try {
            // The position is returned as a long; a negative value signals failure.
            responseCode = OsPaxApi.tell(fd);
            if (responseCode < 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * get current file seek postion
     * @param fd
     * @return long pos relative the file begining of bytes.
     * @throws com.pax.api.FileOperateException
     */
    public long tell(int fd) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            return tellEx(fd);
        }else{
            synchronized(mRpcClient.mLock){
                return tellEx(fd);
            }
        }
        
    }

    /**
     * offset file seek position from fromwhere postion.
     * @param fd
     * @param offset offset bytes, truncated to int.
     * @param fromwhere SEEK_CUR,SEEK_SET,SEEK_END.
     * @throws com.pax.api.FileOperateException
     */
    private void seekEx(int fd, long offset, int fromwhere) throws FileOperateException {
        // fromwhere goes to the native call unchanged, so it must be one of this class's SEEK_CUR
        // (0), SEEK_SET (1) or SEEK_END (2).
        int offset_int = (int)offset;
        int responseCode;
        try {
            responseCode = OsPaxApi.seek(fd, offset_int, fromwhere);
            if (responseCode != 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * offset file seek position from fromwhere postion.
     * @param fd
     * @param offset offset bytes, truncated to int.
     * @param fromwhere SEEK_CUR,SEEK_SET,SEEK_END.
     * @throws com.pax.api.FileOperateException
     */

    public void seek(int fd, long offset, int fromwhere) throws FileOperateException {
        // The offset is cut to its low 32 bits here. For example, 4294967301L (0x1_0000_0005)
        // becomes 5. The second cast in seekEx then changes nothing.
        int offset_int = (int)offset;
        if(PaxUtil.isMultiLockSupport()){
            seekEx(fd, offset_int, fromwhere);
        }else{
            synchronized(mRpcClient.mLock){
                seekEx(fd, offset_int, fromwhere);
            }
        }
    }

    /**
     * get file size
     * @param filename
     * @return the size of the file.
     * @throws com.pax.api.FileOperateException
     */
    private int filesizeEx(String filename) throws FileOperateException {
        byte[] name_byte;
        int responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }
        name_byte = filename.getBytes();

        try {
            // The name is passed by path, so the file does not need to be open.
            responseCode = OsPaxApi.filesize(name_byte);
            if (responseCode < 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // Unlike the other methods, an I/O failure here maps to code 99 instead of carrying
            // the IOException message.
            throw new FileOperateException((byte) 99);
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * get file size
     * @param filename
     * @return the size of the file.
     * @throws com.pax.api.FileOperateException
     */

    public int filesize(String filename) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            return filesizeEx(filename);
        }else{
            synchronized(mRpcClient.mLock){
                return filesizeEx(filename);
            }
        }

    }

    /**
     * get file system free size
     * @return int freeSize
     * @throws com.pax.api.FileOperateException
     */
    private int freesizeEx() throws FileOperateException {
        int responseCode;
        try {
            // The native result is returned as is, with no negative check and no getLastError()
            // lookup.
            responseCode = OsPaxApi.freesize();
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }

    /**
     * get file system free size
     * @return int freeSize
     * @throws com.pax.api.FileOperateException
     */

    public int freesize() throws FileOperateException {
        int responseCode;
        if(PaxUtil.isMultiLockSupport()){
            responseCode = freesizeEx();
        }else{
            synchronized(mRpcClient.mLock){
                responseCode = freesizeEx();
            }
        }
        return responseCode;
    }

    /**
     * set file size
     * @param fd
     * @param size the new size of the file, truncated to int.
     * @throws com.pax.api.FileOperateException
     */
    public void truncate(int fd, long size) throws FileOperateException {
        // The size is cut to the low 32 bits of the long, the same way as seek.
        int size_int = (int)size;
        int responseCode;
        // This call always takes the lock, even when multi-lock support is reported.
        synchronized(mRpcClient.mLock){
            try { 
                responseCode = OsPaxApi.truncate(fd, size_int);
                if (responseCode != 0) {
                    byte errno = getLastError();
                    throw new FileOperateException(errno);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
    }

    /**
     * check if file exist
     * @param filename
     * @return int result of the native check
     * @throws com.pax.api.FileOperateException
     */
    private int fexistEx(String filename) throws FileOperateException {
        byte[] name_byte;
        int responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }
        name_byte = filename.getBytes();

        try {
            // The raw native result is returned without interpretation. A negative value is not
            // treated as an error here.
            responseCode = OsPaxApi.fexist(name_byte);
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * check if file exist
     * @param filename
     * @return int result of the native check
     * @throws com.pax.api.FileOperateException
     */

    public int fexist(String filename) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            return fexistEx(filename);
        }else{
            synchronized(mRpcClient.mLock){
                return fexistEx(filename);
            }
        }
    }
    
    /**
     * get file system information
     * @throws com.pax.api.FileOperateException
     */
    private int getFileInfoEx(byte[] buffer) throws FileOperateException {
        int responseCode;
        try {
            responseCode = OsPaxApi.GetFileInfo(buffer);
            if (responseCode < 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * get file system information
     * @throws com.pax.api.FileOperateException
     */

    public FILE_INFO[] getFileInfo() throws FileOperateException {
        // At most 256 records are allocated. The native call fills the buffer and returns how many
        // records it wrote.
        FILE_INFO[] finfo = new FILE_INFO[256];
        FILE_INFO[] retFinfo;
        
        for(int i = 0; i < finfo.length; i++) {
            finfo[i] = new FILE_INFO();
        }
        
        // The serialized size of one empty record sets the record stride. The same array is then
        // reused as scratch space for each read. For example, a 40-byte record gives a 10240-byte
        // buffer.
        byte[] temp = finfo[0].serialToBuffer();
        byte[] buffer = new byte[256 * temp.length];
        
        int responseCode;
        if(PaxUtil.isMultiLockSupport()){
            responseCode = getFileInfoEx(buffer);
        }else{
            synchronized(mRpcClient.mLock){
                responseCode = getFileInfoEx(buffer);
            }
        }
        
        // responseCode is the record count. A count of 0 returns an empty array. A count above 256
        // would run past the buffer, and ByteBuffer.get would throw BufferUnderflowException.
        retFinfo = new FILE_INFO[responseCode];
        for(int i = 0; i < retFinfo.length; i++) {
            retFinfo[i] = new FILE_INFO();
        }
        
        // the native call fills the buffer with consecutive serialized FILE_INFO records
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // Records are read in order from offset 0. For a 40-byte record, record i starts at byte i
        // * 40.
        for(int i = 0; i < responseCode; i++) {
            byteBuffer.get(temp);
            retFinfo[i].serialFromBuffer(temp);
        }

        return retFinfo;
    }

    /**
     * remove file
     * @param filename
     * @throws com.pax.api.FileOperateException
     */
    private void removeEx(String filename) throws FileOperateException {
        byte[] name_byte;
        int responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }

        name_byte = filename.getBytes();

        try {
            responseCode = OsPaxApi.remove(name_byte);
            // Any nonzero result counts as failure.
            if (responseCode != 0) {
                byte errno = getLastError();
                throw new FileOperateException(errno);
            }
            return;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    /**
     * remove file
     * @param filename
     * @throws com.pax.api.FileOperateException
     */
    public void remove(String filename) throws FileOperateException {
        if(PaxUtil.isMultiLockSupport()){
            removeEx(filename);
        }else{
            synchronized(mRpcClient.mLock){
                removeEx(filename);
            }
        }
    }

    /**
     * install an application from a file
     * @param filename
     * @throws com.pax.api.FileOperateException
     */
    public void fileToApp(String filename) throws FileOperateException {
        byte[] name_byte;
        byte responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }
        // The name is converted before the lock is taken, so a null name fails without locking.
        name_byte = filename.getBytes();
        // This call always takes the lock, even when multi-lock support is reported.
        synchronized(mRpcClient.mLock){
            try {
                // The native result, narrowed to a byte, is itself the error code. getLastError()
                // is not consulted.
                responseCode = (byte) OsPaxApi.FileToApp(name_byte);
                if (responseCode != 0) {
                    throw new FileOperateException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
        
    }

    /**
     * install a monitor file
     * @param filename
     * @throws com.pax.api.FileOperateException
     */
    public void fileToMonitor(String filename) throws FileOperateException {
        byte[] name_byte;
        byte responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }

        name_byte = filename.getBytes();
        synchronized(mRpcClient.mLock){
            try {
                // As in fileToApp, the narrowed native result is the error code, and any nonzero
                // value throws.
                responseCode = (byte) OsPaxApi.FileToMonitor(name_byte);
                if (responseCode != 0) {
                    byte retValue = responseCode;
                    throw new FileOperateException(retValue);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
    }

    /**
     * set parameters of an application from a file.
     * @param filename the parameter file
     * @param appname the application name
     * @param type the parameter type
     */
    public void fileToParam(String filename, String appname, int type) throws FileOperateException {
        byte[] name_byte;
        byte[] appname_byte;
        byte responseCode;
        if (filename == null) {
            throw new FileOperateException((byte) 98, "filename cannot be null.");
        } else {
            filename = new StringBuilder(filename).append('\0').toString();
        }
        name_byte = filename.getBytes();
        // Both names are null-checked and NUL-terminated on their own. A null appname is rejected
        // after filename has been converted.
        if (appname == null) {
            throw new FileOperateException((byte) 98, "appname cannot be null.");
        } else {
            appname = new StringBuilder(appname).append('\0').toString();
        }
        appname_byte = appname.getBytes();
        synchronized(mRpcClient.mLock){
            try {
                responseCode = (byte) OsPaxApi.FileToParam(name_byte, appname_byte, type);
                if (responseCode != 0) {
                    throw new FileOperateException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
    }
    
    private void fileToFontEx(String fileName) throws FileOperateException {
    	try {
    		// The name is passed without the trailing '\0' that the other calls add. A null name
    		// raises NullPointerException instead of code 98.
    		byte ret = (byte) OsPaxApi.FileToFont(fileName.getBytes());
    		// Only -1, -2, -12 and -13 are treated as errors. Any other result, including other
    		// negative values, returns normally.
    		if(ret == -1)
    			throw new FileOperateException(ret, "Current application information error");
    		else if(ret == -2)
    			throw new FileOperateException(ret, "File not exists");
    		else if(ret == -12)
    			throw new FileOperateException(ret, "Parameters error");
    		else if(ret == -13)
    			throw new FileOperateException(ret, "Invalid font file");
            return;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new FileOperateException(e.getMessage());
        }catch(UnsatisfiedLinkError e){
            throw new FileOperateException((byte) 100);
        }
    }
    
    public void fileToFont(String fileName) throws FileOperateException {
    	if(PaxUtil.isMultiLockSupport()){
    		fileToFontEx(fileName);
        }else{
            synchronized(mRpcClient.mLock){
            	fileToFontEx(fileName);
            }
        }
    }
    
    /**
     * get last occur error code.
     * @return error Code.
     * @throws com.pax.api.FileOperateException
     */
    public byte getLastError() throws FileOperateException {

        byte responseCode;
        // This call always takes the lock. It is reentrant for callers that already hold
        // mRpcClient.mLock inside their own synchronized block.
        synchronized(mRpcClient.mLock){
            try {
                responseCode = (byte)OsPaxApi.GetLastError();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
        return responseCode;
    }

    /**
     * recycle the file system.
     * @param pidReserved passed to the native recycle call.
     * @throws com.pax.api.FileOperateException
     */
    public void fsRecycle(int pidReserved) throws FileOperateException {
        synchronized(mRpcClient.mLock){
            try {
                // The native result is ignored. Only I/O and link failures are reported.
                OsPaxApi.FsRecycle(pidReserved);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new FileOperateException(e.getMessage());
            }catch(UnsatisfiedLinkError e){
                throw new FileOperateException((byte) 100);
            }
        }
        
    }

    /**
     * Unregisters the manager, finalizes the shared RpcClient and clears uniqueInstance, so the
     * next getInstance() builds a fresh manager. Any Throwable is rethrown as
     * FileOperateException.
     */
    @Override
    public void finalize() throws FileOperateException {
        try {
            if (mRpcClient != null) {
                System.out.println("FileOperateManager finalize()");
                RpcClient.synManagersStatus(this, false);
                if (mRpcClient != null) {
                    mRpcClient.finalize();
                    mRpcClient = null;
                    uniqueInstance = null;
                }
                // super.finalize() runs only when mRpcClient was still set on entry.
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new FileOperateException(e.getMessage());
        }
    }

}
