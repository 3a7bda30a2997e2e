/*
 * Runs requests against the gateway's XML-RPC endpoint. execute switches on the request type,
 * casts the request to the matching subclass and builds the RPC arguments. It then calls callRpc
 * and turns the reply into a SuccessResult, a typed result or a FailureResult. Most replies are
 * maps whose IF_ERRORID entry is zero on success; a nonzero id becomes an ExecuteFailure carrying
 * IF_ERRORSTR and that id. Login differs because its reply is the integer status itself. callRpc
 * creates one XmlRpcClient on first use and reuses it, turning every client exception into a
 * WebdException, which execute converts into a FailureResult.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A concrete class that adapts the generic RequestExecutor interface
 * to work with XMLRPC.
 */
public final class WebdAdapter implements RequestExecutor {
    /**
     * Instantiates a new instance of the WebdAdapter.
     */
    public WebdAdapter() {
        // The URL is built once here from ConnectionUtil.getGatewayIp, so if the gateway address
        // changes later, a new adapter is needed to reach it.
        super();

        // Unsplit the URL
        url = new StringBuilder("http://").
        append(ConnectionUtil.getGatewayIp()).
        append("/getpage.lua?pid=1005&&nextpage=rpc.lua").
        toString();
    }

    @Override
    public Result execute(Request request) {
        Result result = null;

        // A null request type makes the switch throw NullPointerException before any RPC call is
        // made, and that exception is not caught below.
        try {
            // Execute the operation based on the request type
            switch (request.getType()) {
                // A GetInst request must be a GetInstRequest, or the cast throws
                // ClassCastException, which this method does not catch. The reply must also be a
                // map holding an Integer IF_ERRORID, because a missing key unboxes null and throws
                // NullPointerException.
                case GetInst:
                    GetInstRequest getRequest = (GetInstRequest)request;
                        
                    // Execute the RPC call
                    HashMap rpcGetResponse = (HashMap)callRpc("getinst", new Object[] {getRequest.getObjectName(), getRequest.getInstanceId()});
                    
                    // Check the response for success or failure, return the appropriate result type
                    if (((Integer)rpcGetResponse.get("IF_ERRORID")) != 0) {
                    	// The error text is logged and also stored in the WebdException, with
                    	// IF_ERRORID kept as its code.
                    	Log.e("WebdAdapter", ((String)rpcGetResponse.get("IF_ERRORSTR")));
                    	result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcGetResponse.get("IF_ERRORSTR")), ((Integer)rpcGetResponse.get("IF_ERRORID"))));
                    } else {
                    	// On success, the whole reply map goes to GetInstResult unchanged.
                    	result = new GetInstResult(request, rpcGetResponse);
                    }
                    break;
                case SetInst:
                    // The casts here and on getParameters are unchecked; an element that is not a
                    // NameValue fails only when the loop reaches it.
                    RpcSet rpcSetRequest = (RpcSet) request;

                    // Establish storage for the parameters
                    HashMap<String, String> fields = new HashMap<String, String>();

                    // Fill the instance settings
                    for (NameValue nvp : (ArrayList<NameValue>)rpcSetRequest.getParameters()) {
                    	// Parameters are flattened into a name-to-value map, so if a name appears
                    	// twice, the last value wins.
                    	fields.put(nvp.getName(), nvp.getValue());
                    }

                    // Execute the RPC call
                    HashMap rpcSetResponse = (HashMap) callRpc("setinst", new Object[] {rpcSetRequest.getObjectName(), rpcSetRequest.getInstanceId(), fields});

                    // Check the response for success or failure, return the appropriate result type
                    if (((Integer)rpcSetResponse.get("IF_ERRORID")) != 0) {
                    	Log.e("WebdAdapter", ((String)rpcSetResponse.get("IF_ERRORSTR")));
                    	result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcSetResponse.get("IF_ERRORSTR")), ((Integer)rpcSetResponse.get("IF_ERRORID"))));
                    } else {
                    	result = new SuccessResult(request);
                    }
                    break;
                case SetMultInst:
                    RpcSetMultiple rpcSetMultRequest = (RpcSetMultiple) request;

                    // Establish storage for the parameters
                    ArrayList<HashMap<String, String>> objects = new ArrayList<HashMap<String, String>>();

                    // Fill the instance settings
                    {
                    	int i = 0;
                    	// Objects are read by their index as a string key, from 0 to
                    	// getObjectCount() minus 1; a count of 2 reads keys "0" and "1". Each
                    	// becomes one field map in objects, in that order, and all are sent
                    	// together as the single argument of setmultobjinst.
                    	while (i < rpcSetMultRequest.getObjectCount()) {
                    		ArrayList<NameValue> parameters = rpcSetMultRequest.getParameters(String.valueOf(i));
                    		HashMap<String, String> objectFields = new HashMap<String, String>();
                    		
                    		// Populate the current set
                    		{
                    			int count = 0;
                    			while (count < parameters.size()) {
                    				// Within one object, a later parameter with the same name
                    				// overwrites an earlier one.
                    				objectFields.put(parameters.get(count).getName(), parameters.get(count).getValue());
                    				count++;
                    			}
                    		}
                    		
                    		// Add the object's fields to the list
                    		objects.add(objectFields);

                    		i++;
                    	}
                    }
                    
                    // Get the resposne
                    HashMap rpcSetMultResponse = (HashMap)callRpc("setmultobjinst", new Object[] {objects});
                    
                    // Check the response for success or failure, return the appropriate result type
                    if (((Integer)rpcSetMultResponse.get("IF_ERRORID")) != 0) {
                    	// As in the other branches, a nonzero IF_ERRORID fails the whole batch
                    	// with one ExecuteFailure; no per-object outcome is kept.
                    	Log.e("WebdAdapter", ((String)rpcSetMultResponse.get("IF_ERRORSTR")));
                    	result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcSetMultResponse.get("IF_ERRORSTR")), ((Integer)rpcSetMultResponse.get("IF_ERRORID"))));
                    } else {
                    	result = new SuccessResult(request);
                    }
                    break;
                case QueryInst:
                    QueryRequest queryListRequest = (QueryRequest) request;

                    // Establish storage for the parameters
                    HashMap<String, String> queryFields = new HashMap<String, String>();

                    // Fill the instance settings
                    for (NameValue nvp : (ArrayList<NameValue>)queryListRequest.getParameters()) {
                    	// An empty parameter list leaves queryFields empty, which selects the
                    	// two-argument form of the call below.
                    	queryFields.put(nvp.getName(), nvp.getValue());
                    }

                    // Initiate the answer
                    HashMap rpcQueryResponse;
                    
                    // Determine the appropriate call based on input
                    if (queryFields.size() != 0) {
                    	// With filter fields, three arguments are sent; without any, the map is
                    	// left out and only the object name and instance id are sent.
                    	rpcQueryResponse = (HashMap)callRpc("querylist", new Object[] {queryListRequest.getObjectName(), queryListRequest.getInstanceId(), queryFields});
                    } else {
                    	rpcQueryResponse = (HashMap)callRpc("querylist", new Object[] {queryListRequest.getObjectName(), queryListRequest.getInstanceId()});
                    }
                    
                    // Check the response for success or failure, return the appropriate result type
                    if (((Integer)rpcQueryResponse.get("IF_ERRORID")) != 0) {
                    	Log.e("WebdAdapter", ((String)rpcQueryResponse.get("IF_ERRORSTR")));
                    	result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcQueryResponse.get("IF_ERRORSTR")), ((Integer)rpcQueryResponse.get("IF_ERRORID"))));
                    } else {
                    	// On success, QueryResult receives the whole reply map.
                    	result = new QueryResult(request, rpcQueryResponse);
                    }
                    break;
                case DelInst:
                    DeleteInstanceRequest delInstRequest = (DeleteInstanceRequest) request;

                    // Execute the RPC call
                    HashMap rpcDelInstResponse = (HashMap)callRpc("delinst", new Object[] {delInstRequest.getObjectName(), delInstRequest.getInstanceId()});
                    
                    // Check the response for success or failure, return the appropriate result type
                    Integer rpcDelInstResponseInt = (Integer)rpcDelInstResponse.get("IF_ERRORID");
                    // Logs the raw IF_ERRORID under the tag debug before it is checked; a missing
                    // value is logged as the text null.
                    Log.v("debug", String.valueOf(rpcDelInstResponseInt));
                    // Unboxing here throws NullPointerException if the reply had no IF_ERRORID.
                    if (rpcDelInstResponseInt != 0) {
                    	Log.e("WebdAdapter", ((String)rpcDelInstResponse.get("IF_ERRORSTR")));
                    	result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcDelInstResponse.get("IF_ERRORSTR")), ((Integer)rpcDelInstResponse.get("IF_ERRORID"))));
                    } else {
                    	result = new SuccessResult(request);
                    }
                    break;
                case Login:
                    LoginRequest loginRequest = (LoginRequest)request;
                    
                    // Put the two strings into a map
                    Map<String, String> userInfo = new HashMap<String, String>();
                    // Credentials are sent as a map keyed Username and Password, alongside the
                    // login context as a separate first argument.
                    userInfo.put("Username", loginRequest.getUsername());
                    userInfo.put("Password", loginRequest.getPassword());
                    
                    // The login reply is a bare Integer status rather than a map, and zero means
                    // success.
                    Object rpcLoginResponse = callRpc("login", new Object[] { loginRequest.getLoginContext(), userInfo });
                    
                    // Check the response for success or failure, return the appropriate result type
                    if ((Integer)rpcLoginResponse != 0) {
                        // A nonzero status becomes an AuthenticationFailure that keeps the status
                        // as its code; unlike the other branches, nothing is logged.
                        result = new FailureResult(request, new WebdException(ErrorType.AuthenticationFailure, "login failed", (Integer)rpcLoginResponse));
                    } else {
                        result = new SuccessResult(request);
                    }
                    break;
                case DeviceRestart:
                    DeviceRestartRequest restartRequest = (DeviceRestartRequest) request;

                    // Establish storage for the parameters
                    HashMap<String, String> restartParams = new HashMap<String, String>();

                    // Fill the parameters
                    for (NameValue nvp : (ArrayList<NameValue>)restartRequest.getParameters()) {
                        // Restart parameters become one map, sent as the only argument of
                        // dev_action; if a name repeats, the last value wins.
                        restartParams.put(nvp.getName(), nvp.getValue());
                    }

                    // Execute the RPC call
                    HashMap rpcDevActionResponse = (HashMap)callRpc("dev_action", new Object[] {restartParams});

                    // Check the response for success or failure, return the appropriate result type
                    if (((Integer)rpcDevActionResponse.get("IF_ERRORID")) != 0) {
                        Log.e("WebdAdapter", ((String)rpcDevActionResponse.get("IF_ERRORSTR")));
                        result = new FailureResult(request, new WebdException(ErrorType.ExecuteFailure, ((String)rpcDevActionResponse.get("IF_ERRORSTR")), ((Integer)rpcDevActionResponse.get("IF_ERRORID"))));
                    } else {
                        result = new SuccessResult(request);
                    }
                    break;
                default:
                    // Just return an FailureResult with the dropped request
                    result = new FailureResult(request, new WebdException(ErrorType.MethodUnsupported,
                            request.getType() + " is not supported.", 4444));
                    break;
            }
        } catch (WebdException e) {
            // Only WebdException is caught, so RPC faults and connection errors come back as
            // results, while other runtime exceptions, such as a failed cast, still propagate.
            result = new FailureResult(request, e);
        }

        return result;
    }

    /**
     * Makes a call to the XMLRPC client with the given method and
     * parameters.
     *
     * @param method the method
     * @param params an object array of the parameters
     * @return the object returned by the call to the RPC client
     * @throws WebdException when an XMLRPC fault occurs
     *      or when any other exception is encountered
     */
    private Object callRpc(String method, Object[] params)
            throws WebdException {
        // Create the client on first use.
        if (null == client) {
            // Instantiate the client with the gateway URL.
            client = new XmlRpcClient(url);
        }

        // Prepare for debug output. Checks paramsString's length,
        // so this is not done in the exception branch.
        StringBuilder paramsString = new StringBuilder();
        // Each parameter's text is appended after a space, so parameters a and b give " a b"; a
        // null parameter throws NullPointerException here, before any call is made.
        for (Object param : params) {
            paramsString.append(" ").append(param.toString());
        }

        // Execute the string on the client and return
        try {
            // Returns the raw decoded reply; each caller casts it to the type its method returns.
            return client.call(method, params);
        } catch (XmlRpcFault e) {
            // Faults reported by the server keep their own message and fault code.
            throw new WebdException(ErrorType.XmlRpcFault,
                    e.getMessage(), e.code);
        } catch (XmlRpcException e) {
            // A WebdException found as the cause is rethrown unchanged, keeping its type and code.
            if (e.getCause() instanceof WebdException) {
                throw (WebdException)e.getCause();
            } else {
                // Any other client failure becomes a ConnectionError with code 44444. The
                // parameter text is cut to 100 characters followed by "...", so 130 characters of
                // text become the first 100 plus "...".
                throw new WebdException(ErrorType.ConnectionError,
                    "Error making call to " + method + " with params [" +
                    (paramsString.length() > 100 ? (paramsString.substring(0, 100) + "...") : paramsString) +
                    " ]: " + e.toString(), 44444);
            }
        }
    }

    /**
     * Keeps a reference to the XMLRPC client as we are able to
     * recycle the client after initial use.
     */
    private XmlRpcClient client;

    /**
     * Keeps the URL the client connects to.
     */
    private String url;
}
