/*
 * Wraps one ReaderBase in a front end that guards each command on whether a connection is open.
 * Each tag and setting command first checks the isConnect flag, and most then pass their arguments
 * on unchanged and return the callee's int status. Only ConnectReader and DisconnectReader change
 * that flag. The port path and log setting that ConnectReader records are reused by SetBaudRate to
 * reopen the link at a new speed. Callers must connect before any other command, and status 0 is
 * read as success. A small hex-string parser builds byte arguments.
 */
package com.milerio.uhf;

public class UHFReader
{
    
    private String libName="";
    boolean isCanceled =false;
    /**
     * Set only when OpenReader returns 0 and cleared only when CloseReader returns 0; every
     * guarded method reads it before doing anything else.
     */
    private boolean isConnect = false;
    /**
     * Serial path from the last successful connect, kept so SetBaudRate can reopen the same port
     * without the caller passing it again.
     */
    private String devPath;
    /**
     * Logging switch saved with the path, so a reconnect after a baud change keeps the same
     * setting.
     */
    private int log_swith;
    private byte[] TVersionInfo ={(byte)255,(byte)255};
    private byte[] ReaderType ={(byte)255};
    private byte[] TrType ={(byte)255};
    private byte[] band ={(byte)255};
    private byte[] dmaxfre ={(byte)255};
    private byte[] dminfre ={(byte)255};
    private byte[] powerdBm ={(byte)255};
    private byte[] ScanTime ={(byte)255};
    private byte[] Ant ={(byte)255};
    private byte[] BeepEn ={(byte)255};
    private byte[] OutputRep ={(byte)255};
    private byte[] CheckAnt ={(byte)255};
    private byte addr = (byte) 0xff;
    /**
     * Created once with this object; every command and every connect or disconnect goes through
     * this one instance.
     */
    private ReaderBase reader =  new ReaderBase();
    
    /**
     * Returns OpenReader's code unchanged. On a nonzero code nothing is recorded and isConnect
     * stays false, so the caller can simply retry. A second call while connected returns before
     * the port is touched.
     */
    public int ConnectReader(String serial, int speed,int log_swith)
    {
        int result ;
        // 0x38: already connected
        if (isConnect==true)
            return 0x38;
        result = reader.OpenReader(serial, speed,log_swith);
        if(result==0)
        {
            isConnect=true;
            devPath=serial;
            this.log_swith=log_swith;
        }
        return result;
    }
    /**
     * Has no connection check, so it calls CloseReader even when nothing is open. A nonzero result
     * leaves isConnect true and commands stay enabled.
     */
    public int DisconnectReader( )
    {
        int result ;
        result = reader.CloseReader();
        if(result==0)
        {
            isConnect=false;
        }
        return result;
    }
    public int SetInventoryScanTime(byte addr, byte ScanTime)

    {
        // 0x30: not connected
        if(isConnect==false)
            return 0x30;
        // Arguments go to ReaderBase unchanged; this layer adds only the connection guard, and the
        // methods below follow the same pattern.
        return reader.SetInventoryScanTime(addr,ScanTime);
    }
    public int SetRfPower(byte addr, byte power)

    {
        if(isConnect==false)
            return 0x30;
        return reader.SetRfPower(addr,power);
    }


    public int SetAddress(byte addr, byte newAddr)

    {
        if(isConnect==false)
            return 0x30;
        return reader.SetAddress(addr,newAddr);
    }
    public int SetRegion(byte addr, byte band, byte maxfre, byte minfre)
    {
        if(isConnect==false)
            return 0x30;
        return reader.SetRegion(addr,band,maxfre,minfre);
    }
    public int SetBaudRate(byte addr, byte fbaud )
    {
        // Fallback speed used when fbaud is not one of the listed codes, e.g. fbaud=3 falls to
        // default and the port reopens at 57600.
        int baud = 57600;
        if(isConnect==false)
            return 0x30;
        // The change command travels over the link at its current speed. The local port is
        // switched only after a 0 reply; a nonzero result is returned below and the port stays as
        // it was.
        int result = reader.SetBaudRate(addr,fbaud);
        if(result==0)
        {
            // Maps the code sent to the device to the speed used locally, e.g. fbaud=6 gives
            // 115200 and fbaud=0 gives 9600; codes 3 and 4 have no case.
            switch(fbaud)
            {
                case 0:
                    baud = 9600;
                    break;
                case 1:
                    baud = 19200;
                    break;
                case 2:
                    baud = 38400;
                    break;
                case 5:
                    baud = 57600;
                    break;
                case 6:
                    baud = 115200;
                    break;
                default:
                    break;


            }
            // reopen the port at the new speed
            this.DisconnectReader();
            // The caller gets ConnectReader's code, not the baud command's, so 0 here means the
            // device accepted the change and the port reopened at the new speed.
            return this.ConnectReader(this.devPath,baud,this.log_swith);
        }

        return result;
    }

    public int ConfigDRM(byte addr, byte[] DRM)
    {
        if(isConnect==false)
            return 0x30;
        return reader.ConfigDRM(addr,DRM);
    }
    /**
     * All thirteen array parameters are passed by reference, so anything ReaderBase stores in them
     * is visible to the caller after the return.
     */
    public int GetReaderInformation(byte[] addr, byte[] TVersionInfo, byte[] ReaderType,byte[] TrType,byte[] band,byte[] dmaxfre, byte[] dminfre,byte[] powerdBm,byte[] ScanTime,byte[] Ant,byte[] BeepEn,byte[] OutputRep,byte[] CheckAnt)

    {
        if(isConnect==false)
            return 0x30;

        return reader.GetReaderInformation(addr,TVersionInfo,ReaderType,TrType,band,dmaxfre,dminfre,powerdBm,ScanTime,Ant,BeepEn,OutputRep,CheckAnt);
    }
    /**
     * pOUcharTagNum and pListLen are int arrays because Java has no out-parameters; the caller
     * supplies them along with the pOUcharIDList buffer.
     */
    public int Inventory_G2(byte addr, byte QValue, byte Session, byte AdrTID, byte LenTID,byte  Target,byte Ant,byte Scantime,byte[] pOUcharIDList,int[] pOUcharTagNum,int[] pListLen)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_G2(addr, QValue, Session,  AdrTID,  LenTID, Target,  Ant,Scantime,  pOUcharIDList,  pOUcharTagNum,  pListLen);
    }
    public int Inventory_Mask_G2(byte addr, byte MatchType, int MatchLen, int MatchOffset, byte[] EPCData,byte[] pOUcharIDList,int[] pOUcharTagNum)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_Mask_G2(addr,MatchType, MatchLen,  MatchOffset,  EPCData, pOUcharIDList, pOUcharTagNum);
    }
    public int ReadData_G2(byte addr, byte ENum, byte[] EPC, byte Mem, byte WordPtr, byte Num, byte[] Password,byte[] Data,byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.ReadData_G2(addr,ENum,EPC,Mem,WordPtr,Num,Password,Data,Errorcode);
    }
    /**
     * Differs from ReadData_G2 only in taking WordPtr as a byte array instead of a single byte;
     * the guard and pass-through are the same.
     */
    public int ExtReadData_G2(byte addr, byte ENum, byte[] EPC, byte Mem, byte[] WordPtr, byte Num, byte[] Password,byte[] Data,byte[] Errorcode)


    {

        if(isConnect==false)
            return 0x30;
        return reader.ExtReadData_G2(addr,ENum,EPC,Mem,WordPtr,Num,Password,Data,Errorcode);
    }
    public int WriteData_G2(byte addr, byte WNum, byte ENum, byte[] EPC, byte Mem, byte WordPtr, byte[] Writedata,byte[] Password,byte[] Errorcode)


    {
        if(isConnect==false)
            return 0x30;
        return reader.WriteData_G2(addr,WNum,ENum,EPC,Mem,WordPtr,Writedata,Password,Errorcode);
    }
    /**
     * The byte-array WordPtr counterpart of WriteData_G2, forwarded the same way.
     */
    public int ExtWriteData_G2(byte addr, byte WNum, byte ENum, byte[] EPC, byte Mem, byte[] WordPtr, byte[] Writedata,byte[] Password,byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.ExtWriteData_G2(addr,WNum,ENum,EPC,Mem, WordPtr,Writedata,Password, Errorcode) ;
    }
    public int WriteEPC_G2(byte addr, byte ENum, byte[] Password, byte[] WriteEPC,byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return 0;
    }
    public  int SetAntennaMultiplexing(byte addr, byte Ant)

    {
        if(isConnect==false)
            return 0x30;
        return reader.SetAntennaMultiplexing(addr,Ant);
    }
    public int SetBeepNotification(byte addr, byte BeepEn)

    {
        if(isConnect==false)
            return 0x30;
        return reader.SetBeepNotification(addr,BeepEn);
    }
    public int Lock_G2(byte addr, byte ENum, byte[] EPC, byte select, byte setprotect, byte[] Password,byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Lock_G2(addr, ENum,EPC, select, setprotect,Password, Errorcode);
    }
    public int Kill_G2(byte addr, byte ENum,byte[] EPC, byte[] Password,byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Kill_G2(addr, ENum,EPC,Password, Errorcode);
    }

    public int ReadEPCTID_G2(byte addr, byte QValue, byte Session , byte  Target, byte Ant,byte  Scantime, byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.ReadEPCTID_G2(addr,QValue,Session,Target,Ant, Scantime,pOUcharIDList,pOUcharTagNum,pListLen);
    }

    public int Inventory_FastTID_G2(byte addr, byte QValue, byte Session , byte  Target, byte Ant,byte  Scantime, byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_FastTID_G2(addr,QValue,Session,Target,Ant, Scantime,pOUcharIDList,pOUcharTagNum,pListLen);
    }

    public int Inventory_FastBID_G2(byte addr, byte QValue, byte Session , byte  Target, byte Ant,byte  Scantime, byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_FastBID_G2(addr,QValue,Session,Target,Ant, Scantime,pOUcharIDList,pOUcharTagNum,pListLen);
    }

    /**
     * Unlike the Fast inventory methods, Scantime is an int here. The mask memory, address, length
     * and data are forwarded untouched alongside it.
     */
    public int Inventory_TIDBID(byte addr, byte QValue,byte Session ,byte  Target,byte Ant,int  Scantime, byte MaskMem, byte[] MaskAddr,byte MaskLen, byte[] MaskData,byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_TIDBID(addr,QValue,Session,Target,Ant, Scantime,MaskMem,MaskAddr,MaskLen,MaskData,pOUcharIDList,pOUcharTagNum,pListLen);
    }

    public int Read_TIDBID(byte addr, byte QValue,byte Session ,byte  Target,byte Ant,int  Scantime, byte MaskMem, byte[] MaskAddr,byte MaskLen, byte[] MaskData,byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.Read_TIDBID(addr,QValue,Session,Target,Ant, Scantime,MaskMem,MaskAddr,MaskLen,MaskData,pOUcharIDList,pOUcharTagNum,pListLen);
    }

    public int Inventory_FastBID_Mask(byte addr, byte QValue, byte Session , byte  Target, byte Ant,byte  Scantime, byte MaskMem, byte[] MaskAddr,byte MaskLen, byte[] MaskData,byte[] pOUcharIDList,int[] pOUcharTagNum,int [] pListLen)
    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_FastBID_Mask(addr,QValue,Session,Target,Ant, Scantime,MaskMem,MaskAddr,MaskLen,MaskData,pOUcharIDList,pOUcharTagNum,pListLen);
    }
    public int Inventory_Mix(byte addr, byte QValue, byte Session ,byte ReadMem, byte[]  ReadAdr,byte ReadLen,byte[] Pwd, byte Target, byte Ant,byte Scantime,byte[] pOUcharIDList,int[] pOUcharTagNum,int[] pListLen)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_Mix(addr,QValue,Session,ReadMem,ReadAdr,ReadLen,Pwd,Target,Ant,Scantime,pOUcharIDList,pOUcharTagNum,pListLen);
    }
    public int Inventory_Mix_BID(byte addr, byte QValue,byte Session,byte Target,byte Ant,byte Scantime,byte[] pOUcharIDList,int[] pOUcharTagNum,int[] pListLen)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Inventory_Mix_BID(addr,QValue, Session,Target, Ant, Scantime,pOUcharIDList,pOUcharTagNum, pListLen);
    }
    /**
     * Uses the ComAddr name for the address argument but is guarded and forwarded the same way as
     * the addr-based methods.
     */
    public int FastRead_Mix_BID(byte ComAddr, byte QValue,byte Ant, byte[] pOUcharIDList,int[] pOUcharTagNum,int[] pListLen)

    {
        if(isConnect==false)
            return 0x30;
        return reader.FastRead_Mix_BID(ComAddr,QValue,Ant,pOUcharIDList,pOUcharTagNum, pListLen);
    }

    /**
     * The 6B commands below follow the same guard; Ant and id are arrays the callee can write
     * into.
     */
    public int InventorySingle_6B(byte ComAddr, byte[] Ant, byte[] id)

    {
        if(isConnect==false)
            return 0x30;
        return reader.InventorySingle_6B(ComAddr,Ant, id);
    }
    public int InventoryMutiple_6B(byte ComAddr, byte Condition ,byte Address,byte Mask,byte[] Word_data, byte[] Ant ,int[] number , byte[] id)

    {
        if(isConnect==false)
            return 0x30;
        return reader.InventoryMutiple_6B(ComAddr,Condition,Address,Mask,Word_data, Ant ,number , id);
    }

    public int ReadData_6B(byte ComAddr, byte Address,byte[] id,byte num,byte[] data)

    {
        if(isConnect==false)
            return 0x30;
        return reader.ReadData_6B(ComAddr,Address, id, num, data );
    }

    public int WriteData_6B(byte ComAddr, byte Address,byte[] id,byte num,byte[] data)

    {
        if(isConnect==false)
            return 0x30;
        return reader.WriteData_6B(ComAddr,Address, id, num, data );

    }

    public int Lock_6B(byte ComAddr, byte Address,byte[] id)

    {
        if(isConnect==false)
            return 0x30;
        return reader.Lock_6B(ComAddr,Address, id);
    }

    public int CheckLock_6B(byte ComAddr, byte Address,byte[] id,byte[] LockState)

    {
        if(isConnect==false)
            return 0x30;
        return reader.CheckLock_6B(ComAddr,Address, id,  LockState) ;
    }

    public int CarrierTimeOperation(byte ComAddr, byte[] CarrierTime )

    {
        if(isConnect==false)
            return 0x30;
        return reader.CarrierTimeOperation(ComAddr, CarrierTime);
    }
    public int RFOperation(byte ComAddr, byte rfswitch)

    {
        if(isConnect==false)
            return 0x30;
        return reader.RFOperation(ComAddr,rfswitch);
    }

    /**
     * Picks the tag by TID instead of by EPC; otherwise it forwards like ReadData_G2.
     */
    public int ReadData_G2_byTid(byte ComAddr, byte TNum ,byte[] TID,byte Mem,byte WordPtr, byte Num,byte[] Password,byte[] Data, byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.ReadData_G2_byTid(ComAddr,TNum, TID,Mem, WordPtr, Num,Password, Data, Errorcode);

    }
    public int WriteData_G2_byTid(byte ComAddr, byte WNum ,byte TNum ,byte[] TID,byte Mem,byte WordPtr,byte[] data,byte[] Password, byte[] Errorcode)

    {
        if(isConnect==false)
            return 0x30;
        return reader.WriteData_G2_byTid(ComAddr,WNum,TNum, TID,Mem, WordPtr, data, Password,Errorcode);

    }




    /**
     * Returns null rather than an empty array for null or "" input, so callers must check before
     * using the result.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets lowercase digits match the lookup string in charToByte, e.g. "1a" is
        // parsed as "1A".
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character: "ABC" gives one byte, 0xAB, and the C
        // is ignored.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character is the high nibble and the second the low: "1A" gives 1<<4 =
            // 0x10, OR 10 = 0x1A = 26.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    /**
     * A digit's value is its index in the digit string, so 'F' gives 15. A character not found
     * gives -1, which as a byte is 0xFF.
     */
    private  byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
