package com.pax.api;

/**
 * Exception carrying a one-byte status in exceptionCode. The RSA constants 0xff down to 0xf9 are
 * the same bytes as native return values -1 down to -7 narrowed to a byte.
 */
public class ComputingException extends BaseException {
    private static final long serialVersionUID = 1L;

    /** 
     * (0xff) it means rsaKeyPairGen(1n return int, 1byte) 
     * parameter invalid
     */
    public static final byte RSA_KEY_RET_ERR_BIT = (byte) 0xff;      /* parameter iProtoKeyBit error */
    
    /**
     * (0xfe) it means rsaKeyPairGen(1n return int, 1byte) 
     * parameter invalid
     */
    public static final byte RSA_KEY_RET_ERR_PUKE = (byte) 0xfe;    /* parameter iPubEType error */
    
    /**
     * (0xfd) it means rsaKeyPairGen(1n return int, 1byte) 
     * generate data failed
     */
    public static final byte RSA_KEY_RET_ERR_DATA = (byte) 0xfd;    /* generate data error */
    
    /**
     * (0xfc) it means rsaKeyPairGen(1n return int, 1byte) 
     * random data failed
     */
    public static final byte RSA_KEY_RET_ERR_RANDOM = (byte) 0xfc; 
    
    /**
     * (0xfb) it means rsaKeyPairVerify(1n return int, 1byte) 
     * encryption operation failed
     */
    public static final byte RSA_KEY_RET_ERR_ENCRY = (byte) 0xfb;   /* encryption failed */
    
    /**
     * it means rsaKeyPairVerify(1n return int, 1byte)
     * decryption operation failed
     */
    public static final byte RSA_KEY_RET_ERR_DECRY = (byte) 0xfa;   /* decryption failed */
    
    /**
     * it means rsaKeyPairVerify(1n return int, 1byte) 
     * encryption and decryption authentication failed
     */
    public static final byte RSA_KEY_RET_ERR_VERIF = (byte) 0xf9;   /* encryption and decryption verification error */
    

    /** RPC I/O error. */
    public byte exceptionCode = (byte) 0x63;  //'IO_ERROR'
    
    /**
     * Set error message, other methods you also should call this method.
     * 
     * @param exCode the exception code you need to pass
     */
    public ComputingException(byte exCode) {
        // The text comes from the code table. A code with no entry gets its signed decimal value
        // as text.
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }
    
    /**
     * Set error message, other methods you also should call this method.
     *
     * @param exCode the exception code you need to pass
     * @param message the exception message you need to pass
     */
    public ComputingException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }
    
    /**
     * Set error message, other methods you also should call this method.
     *
     * @param message the exception message you need to pass
     */
    public ComputingException(String message) {
        // Only the message is set, so exceptionCode keeps its default 0x63.
        super(message);
    }
    
    public static ComputingException getComputingException(String message) {
        // The lookup result is narrowed to a byte, which keeps only its low 8 bits. The message
        // passed in is then replaced by the table text for that byte.
        byte exCode = (byte)searchMessage(message);
        String msg = searchMessage(exCode);
        ComputingException cEx = new ComputingException(msg);
        cEx.exceptionCode  = exCode;
        return cEx;
    }
    
    private static String searchMessage(byte exCode) {
        // The fallback text is the signed decimal of the byte, e.g. 0x64 gives "100" and (byte)
        // 0xa0 gives "-96".
        String message = "" + exCode;
        switch (exCode) {
            case 0x63:
                return "RPC I/O error";
                
            case 0x62:
                return "parameter cannot be null";
                
            // The casts are needed because exCode is a signed byte. A bare 0xff is the int 255,
            // outside the byte range, and would not compile as a case label.
            case (byte) 0xff:
                return "Parameter iProtoKeyBit error";
            
            case (byte) 0xfe:
                return "Parameter iPubEType error";
            
            case (byte) 0xfd:
                return "Generate data failed";
            
            case (byte) 0xfc:
                return "Random data failed";
            
            case (byte) 0xfb:
                return "Encryption operation failed";
            
            case (byte) 0xfa:
                return "Decryption operation failed";
            
            case (byte) 0xf9:
                return "Encryption and decryption authentication failed";
            
            case 0x66:
                return "Rpc busy";
        }
        return message;
    }
}
