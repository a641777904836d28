// Stand-in for the maker's core library marker (not served): classes that implement it keep
// their names and fields when shrunk (they are read and written as JSON).
package com.transsion.core.base;

public interface INoProguard {
}
