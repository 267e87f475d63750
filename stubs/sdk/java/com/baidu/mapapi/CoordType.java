// Stand-in for Baidu map's CoordType.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
