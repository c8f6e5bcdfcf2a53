/*
 * Protocol message contract that exposes a URI, with UnknownProto as a shared fallback instance.
 */
package com.yy.android.udbopensdk.protobuf;

public interface IProto {
    IProto UnknownProto = new UnknownProtoImpl();

    Object getUri();

    enum ProtoType {
        Unknown
    }
}
