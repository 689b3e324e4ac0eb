// Stand-in for the Flutter embedding's BinaryMessenger (the embedding is not served). It carries MethodCalls without a codec:
// send delivers a call from the Dart side to the handler set on that channel; sendToDart carries a call the other way.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void sendToDart(String channel, MethodCall call);
}
