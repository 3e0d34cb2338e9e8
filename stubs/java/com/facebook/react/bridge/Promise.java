// Stand-in for React Native's promise handed to JS.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
