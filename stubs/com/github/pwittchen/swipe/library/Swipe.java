// Stand-in for pwittchen's Swipe: the app only declares a field of this type and never uses it.
package com.github.pwittchen.swipe.library;

public class Swipe {
}
