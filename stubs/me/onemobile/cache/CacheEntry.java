/* Small working replacement for the maker's HTTP cache (not served here): nothing is cached, so no entry is ever made. */
package me.onemobile.cache;

public class CacheEntry {
}
