/*
 * Blocking handle for an RPC sent without a callback: get waits on the RPCCall's monitor until
 * Client's callback stores a result or error and calls notifyAll.
 */
package com.brarotra.rtclient;

/**
 * Future Call 对象， 用于生成一个RPC调用
 * <P> 如果不提供回调函数，那么只能用同步的方式来获取返回值
 */
public class FutureCall<T>
{
	RPCCall rpcCall;
	
	public FutureCall(RPCCall call)
	{
		rpcCall = call;
	}
	
	/**
	 *  获取服务器返回值，如果未收到返回值，则等待，不存在超时的情况
	 */
	@SuppressWarnings("unchecked")
	public T get() throws RPCException
	{
		return get(-1);
	}
	
	/**
	 * @param timeout 等待超时时间, 以毫秒为单位
	 */
	@SuppressWarnings("unchecked")
	public T get(long timeout) throws RPCException
	{
		// The check and the wait share the lock the callback notifies under, so a reply cannot be
		// signalled in between. If a timed wait ends without a result, RPCException is thrown with
		// the current error code.
		synchronized (rpcCall) 
		{
			Object result;
			
			if (isReturned())
				 result = rpcCall.getResultData();
			else
			{
				if (isFailed())
				    throw new RPCException(rpcCall.errorCode);
				try
				{
				    if (timeout == -1)
				        rpcCall.wait();
                    else
                        rpcCall.wait(timeout);
				}
				catch (InterruptedException e)
				{
				    // 找不到原因，直接设定为未知错误好了
					e.printStackTrace();
					rpcCall.errorCode = Constants.error_unknown;
					throw new RPCException(rpcCall.errorCode);
				}
				if (!isReturned())
				    throw new RPCException(rpcCall.errorCode);
				result = rpcCall.getResultData();
			}
			return (T)result;
		}
	}
	
	public boolean isFailed()
	{
		return rpcCall.isError();
	}
	
	public boolean isReturned()
	{
		return rpcCall.hasReturned();
	}
	
}
