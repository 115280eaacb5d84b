Post-processor stand-in file listing (see README): DOSE.INP EXofP5-2-rad6.TSTO
