package com.galnotra.printlib.export;

/**
 * 打印结果返回的错误代码，通过 toString()转为对应的字符
 * 通过在private创建变量，在toString中返回从而实现
 */

public enum errorCodes {
    /**
     * Codes 0–15 are combinations of the paper-out, busy, buffer-full and status-error conditions.
     * 16–18 are single conditions outside that group.
     */
    ERR_PAPER_OUT(0),                                     //printer no paper
    ERR_SUCCESS(1),                                     //Print job or printer status OK
    ERR_PAPER_OUT_AND_BUSY(2),                         //Printer no paper + Printer is printing
    ERR_BUSY(3),                                       //Printer is printing
    ERR_PAPER_OUT_AND_BUFFER_FULL(4),                      //Printer no paper + Printer buffer full
    ERR_BUFFER_FULL(5),                                    //Printer buffer full
    ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL(6),                //Printer no paper + Printer is printing + Printer buffer full
    ERR_BUSY_AND_BUFFER_FULL(7),                           //Printer is printing + Printer buffer full
    ERR_PAPER_OUT_AND_STATUS_ERROR(8),                         //Printer no paper + Printer status error
    ERR_STATUS_ERROR(9),                                    //Printer status error
    ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUFFER_FULL(10),           //Printer no paper + Printer status error + Printer buffer full
    ERR_STATUS_ERROR_AND_BUSY(11),                          //Printer status error + Printer is printing
    ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY(12),              //Printer no paper + Printer status error + Printer is printing
    ERR_STATUS_ERROR_AND_BUFFER_FULL(13),                   //Printer status error + Printer buffer full
    ERR_BUFFER_FULL_AND_STATUS_AND_ERROR_BUSY_AND_PAPER_OUT(14),       //Printer buffer full + Printer status error + Printer is printing + Printer no paper
    ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY(15),             //Printer buffer full + Printer status error + Printer is printing
    ERR_NOT_CONNECT(16),                                     //Printer is not connected
    ERR_NO_DATA_SEND(17),                                    //No data send
    ERR_NO_RETURN_STATUS(18);                                //No Return Status

    /**
     * This is an instance field, so every constant holds its own copy of the array. Adding a
     * constant needs a string at the index equal to its code, or toString throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] errString = {
            "Printer no paper",
            "Print job or printer status OK",
            "Printer no paper + Printer is printing",
            "Printer is printing",
            "Printer no paper + Printer buffer full",
            "Printer buffer full",
            "Printer no paper + Printer is printing + Printer buffer full",
            "Printer is printing + Printer buffer full",
            "Printer no paper + Printer status error",
            "Printer status error",
            "Printer no paper + Printer status error + Printer buffer full",
            "Printer status error + Printer is printing",
            "Printer no paper + Printer status error + Printer is printing",
            "Printer status error + Printer buffer full",
            "Printer buffer full + Printer status error + Printer is printing + Printer no paper",
            "Printer buffer full + Printer status error + Printer is printing",
            "Printer is not connected",                                     //Printer is not connected
            "No data send",                                    //No data send
            "No Return Status"                                //No Return Status
    };

    private int errCode;

    private errorCodes(int errCode) {
        this.errCode =errCode;
    }

    public String toString() {
        // The lookup uses errCode, not ordinal(). Today they are equal, but the array follows the
        // codes.
        return errString[errCode];
    }

    public int getErrCode() {
        return errCode;
    }

}
