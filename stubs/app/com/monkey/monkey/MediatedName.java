// Stand-in for the ad network's SDK, which can't be had here: who served an ad.
package com.monkey.monkey;

public enum MediatedName {
    Facebook, Monkey
}
