/*
 * Names the kinds of request WebdAdapter can dispatch and gives each one a distinct integer code.
 * A static map from code to constant is filled once, when the enum class is initialized.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An enumeration of possible operation types.
 *
 */
public enum OperationType {
    GetInst(0),
    SetInst(1),
    SetMultInst(2),
    QueryInst(3),
    DelInst(4),
    Login(5),
    DeviceRestart(6)
    ;

    private static final Map<Integer, OperationType> codeMap = new HashMap<Integer, OperationType>();
    static {
       // Runs after every constant exists, so codes 0 through 6 are all mapped; because the codes
       // are distinct, no entry overwrites another.
       for (OperationType e : EnumSet.allOf(OperationType.class)) {
          codeMap.put(e.code, e);
       }
    }
    
    /**
     * Creates an operation type with the given integer an id.
     *
     * @param code the ID code the operator will have
     */
    OperationType(int code) {
        this.code = code;
    }
    
    /**
     * The integer representing the enum.
     */
    private int code;
}
