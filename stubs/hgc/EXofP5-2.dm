HGC stand-in mesh (see README)
