package app.cache;

/**
 * The request a cached loader serves. The loaders take everything they ask for from their own
 * settings, so callers pass null.
 */
public class CacheRequest
{
}
