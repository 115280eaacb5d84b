HGC stand-in file listing (see README): ExofP5-2-rad6.inp EXofP5-2.dm ExofP5.mxa
