package com.melnoro.ttkj.event;

/**
 * Carries a PayloadInfo: a type tag, two int arguments and an untyped payload.
 */
public class PayloadHolder{

    public PayloadInfo info;

    public PayloadHolder(PayloadInfo i){
        info = i;
    }


    public static class PayloadInfo{
        public int type;
        public int arg1;
        public int arg2;
        public Object payload;


        /**
         * Argument order differs from field order: the payload comes third and arg2 comes last.
         */
        public PayloadInfo(int type, int arg1, Object payload, int arg2){
            this.type = type;
            this.arg1 = arg1;
            this.payload = payload;
            this.arg2 = arg2;
        }

    }

}
