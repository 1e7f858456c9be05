package com.fenrera.solmeria.utils.executor;

import java.util.concurrent.Executor;

/**
 * An abstraction for executable code holders.
 */
public interface AppExecutor extends Executor
{
}
