/*
 * Routes API calls and data publishing for a channel whose services run in the same process.
 * LocalChannel hands both roles to one LocalInvokeHandle built from the channel name. For each
 * request the handle reuses a service already connected under that API name, or resolves the
 * registered class through ApiRouterManager and connects it, then forwards the call to that
 * service's ApiInterface. Invoke failures come back as ApiResponse errors, while publish failures
 * are thrown.
 */
package com.transsion.apiinvoke.channel;

import com.transsion.apiinvoke.IApiService;
import com.transsion.apiinvoke.common.router.APIClassEntity;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.ApiInvokeException;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.SimpleApiInterface;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.api.ApiInterface;
import com.transsion.apiinvoke.invoke.api.ApiPublisher;
import com.transsion.apiinvoke.invoke.api.IApiServiceImpl;
import com.transsion.apiinvoke.invoke.api.InvokeChannel;
import com.transsion.apiinvoke.invoke.connect.ChannelServiceManager;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeManager;

import java.io.Serializable;

public class LocalChannel implements InvokeChannel {
	private final ChannelEntity mChannel;
	private final LocalInvokeHandle mApiInterface;
	private final ChannelServiceManager serviceManager;

	/**
	 * The channel must be non-null, since its name is read here to build the handle.
	 */
	public LocalChannel(ChannelEntity channel) {
		this.mChannel = channel;
		serviceManager = new ChannelServiceManager();
		mApiInterface = new LocalInvokeHandle(channel.channelName);
	}

	/**
	 * Local calls have no link to open or close, so both connection hooks do nothing.
	 */
	@Override
	public void connectChannel() { }

	@Override
	public void disconnectChannel() { }

	@Override
	public ApiInterface getApiInterface() {
		return mApiInterface;
	}

	/**
	 * The host is not used here; the handle picks the SubscribeManager publisher per call from the
	 * publisher's own host.
	 */
	@Override
	public ApiPublisher getApiPublisher(Publisher.Host host) {
		return mApiInterface;
	}

	private static ApiPublisher<Serializable> getLocalApiPublisher(Publisher.Host host) {
		return SubscribeManager.getInstance(host);
	}

	public ChannelServiceManager getServiceManager() {
		return serviceManager;
	}

	@Override
	public ApiResponse invokeApi(ApiRequest request, InvokeChain chain) {
		ApiInterface api = getApiInterface();
		if(api==null) {
			return ApiResponse.channelNotConnect(mChannel.channelName);
		}else {
			return api.apiInvoke(request,chain);
		}
	}

	/**
	 * Every outcome reaches the caller only through the callback; with a null callback, results
	 * and errors are both dropped.
	 */
	@Override
	public void invokeApiAsync(ApiRequest request, InvokeChain chain, ApiCallback callback) {
		ApiInterface api = getApiInterface();
		if(api==null) {
			if(callback!=null)
				callback.response(ApiResponse.channelNotConnect(mChannel.channelName));
			return;
		}
		
		api.apiInvokeAsync(request,chain,response->{
			if(callback!=null)
				callback.response(response);
		});
	}
	
	@Override
	public boolean isInChannel(String serviceName) {
		return mChannel!=null && mChannel.isInChannel(serviceName);
	}
	
	/**
	 * Adapts a plain IApiService to IApiServiceImpl: calls go through a SimpleApiInterface built
	 * once around the service, and publishing goes to the host's SubscribeManager.
	 */
	private static class APIServiceImplProxy implements IApiServiceImpl {

		private IApiService mApiService;
		private SimpleApiInterface mInterface;
		
		private APIServiceImplProxy(IApiService service) {
			mApiService = service;
			mInterface = new SimpleApiInterface(mApiService);
		}
		
		@Override
		public ApiInterface getApiInterface() {
			return mInterface;
		}

		@Override
		public ApiPublisher getApiPublisher(Publisher.Host host) {
			return getLocalApiPublisher(host);
		}
		
	}
	
	private static class LocalInvokeHandle implements ApiInterface,ApiPublisher {
		private String channel;
		/**
		 * Holds the services connected so far, so later calls with the same API name skip the
		 * router lookup.
		 */
		private ChannelServiceManager serviceManager = new ChannelServiceManager();
		private LocalInvokeHandle(String channel) {
			this.channel = channel;
		}
		
		/**
		 * A service that already implements IApiServiceImpl supplies its own interface; any other
		 * gets a fresh proxy on each call.
		 */
		private IApiServiceImpl getApiServiceImpl(IApiService service) {
			if(service instanceof IApiServiceImpl) {
				return (IApiServiceImpl)service;
			}else {
				return new APIServiceImplProxy(service);
			}
		}
		
		/**
		 * Only ApiInvokeException becomes an error response; other runtime exceptions from the
		 * service reach the caller. Code 408 means no service could be obtained, 404 that it
		 * exposes no interface.
		 */
		@Override
		public ApiResponse apiInvoke(ApiRequest request, InvokeChain chain) {
			try {
				String apiName = request.getApiName();
				IApiService api = serviceManager.getConnectApi(apiName);
				if(api==null) {
					api = connectToApiService(apiName);
				}
				
				if(api==null){
					throw new ApiInvokeException(408,"service is NULL"+apiName);
				}
				
				IApiServiceImpl impl = getApiServiceImpl(api);
				ApiInterface apiInterface = impl.getApiInterface();
				if(apiInterface==null) {
					throw new ApiInvokeException(404,"service is NULL"+apiName);
				}
				return apiInterface.apiInvoke(request, chain);
			}catch(ApiInvokeException e) {
				return ApiResponse.onException(e);
			}
		}

		@Override
		public void apiInvokeAsync(ApiRequest request, InvokeChain chain, ApiCallback callback) {
			// The wrapper carries both the service's reply and any error raised before the call,
			// so the caller gets one path for both.
			ApiCallbackWrapper wrapper = new ApiCallbackWrapper(request,callback);
			try {
				String apiName = request.getApiName();
				IApiService api = serviceManager.getConnectApi(apiName);
				if(api==null) {
					api = connectToApiService(apiName);
				}
				
				if(api==null){
					throw new ApiInvokeException(408,"service is NULL"+apiName);
				}
				
				IApiServiceImpl impl = getApiServiceImpl(api);
				ApiInterface apiInterface = impl.getApiInterface();
				if(apiInterface==null) {
					throw new ApiInvokeException(404,"service is NULL"+apiName);
				}
				apiInterface.apiInvokeAsync(request, chain, wrapper);
			}catch(ApiInvokeException e) {
				wrapper.response(ApiResponse.onException(e));
			}
		}

		/**
		 * Throws 404 when the name is not registered, 406 when the entry has no class, 405 when
		 * the class is not an IApiService. ApiInvokeException is unchecked, as it is thrown here
		 * with no throws clause.
		 */
		protected IApiService connectToApiService(String apiName) {
			APIClassEntity entity = ApiRouterManager.getApiEntity(apiName);
			if(entity==null)throw new ApiInvokeException(404, "api not registered "+apiName);
			Class<?> cs = entity.serviceClass;
			if (cs == null){
				throw new ApiInvokeException(406, "not found entity.apiHandle");
			}
			if (!IApiService.class.isAssignableFrom(cs)) {
				throw new ApiInvokeException(405,"not a valid IApiService");
			} else{
				return serviceManager.connect(cs);
			}
		}

		/**
		 * Returns silently when the publisher has no host or no publisher exists for it; any
		 * exception while publishing is rethrown as code 413.
		 */
		@Override
		public void publishData(Publisher publisher, InvokeChain chain, Serializable data) {
			Publisher.Host host = publisher.host;
			if(host==null)return;
			try {
				ApiPublisher apiPublisher = getLocalApiPublisher(host);
				if(apiPublisher==null)return;
				apiPublisher.publishData(publisher,chain,data);
			}catch(Exception e) {
				throw new ApiInvokeException(413, "publish error");
			}
		}
		
	}

	private static class ApiCallbackWrapper implements ApiCallback {
		private ApiRequest mRequest;
		private ApiCallback mCallback;

		ApiCallbackWrapper(ApiRequest request,ApiCallback callback) {
			this.mRequest = request;
			this.mCallback = callback;
		}

		@Override
		public void response(ApiResponse response) {
			if(this.mCallback!=null)
				this.mCallback.response(response);
		}
	}
}
