/*
 * Interprets WebAssembly bytecode straight from the module's byte array. execute builds a base
 * frame from the caller's arguments, then loops decoding one opcode at a time from the code
 * buffer, whose reader index serves as the program counter. Operands live on one shared
 * ValueStack. Each call pushes a Frame holding its locals and a deque of Labels for open block,
 * loop and if constructs, and branch unwinds those labels, finding exits by searching forward for
 * end opcodes through a shared cache. Linear memory is a byte array wrapped by two little-endian
 * Netty buffers, one for loads and one for stores, and memory.grow replaces the array and both
 * buffers together. Leaving a body's byte range resumes the caller at its saved pc, or ends
 * execute when the base frame finishes.
 */
package com.lanvetix.wasmicro;

import model.BlockType;
import app.codec.VarIntCodec;
import module.WasmModule;
import ref.FunctionRef;
import ref.WasmValue;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One instance owns the memory, the operand stack, the end-search cache and the code cursor. Every
 * call to execute reuses and overwrites these fields, including currentFunction and the buffer
 * indices, so the results of one run must be read before the next run starts.
 */
public class WasmInterpreter {

    private static final boolean DEBUG = false;
    /**
     * Map passed to every ExprReader.cachedEnd call. It lives as long as the interpreter, so
     * lookups made by earlier runs over the same module bytes stay in it and are reused by later
     * branch, if and else searches.
     */
    private final Map<Integer, Integer> blockEndCache = new HashMap<Integer, Integer>();
    /**
     * Scratch deque used only inside branch. It holds the target label's result values while the
     * values beneath them are discarded, and is cleared at the start of each branch, so nothing
     * carries over between branches.
     */
    private final ArrayDeque<Object> tempStack = new ArrayDeque<Object>(4);
    /**
     * Source of the code bytes, functions, block types, tables, globals and data segments.
     * global.set writes into module.globals in place, so those writes outlive a single execute.
     */
    public WasmModule module;
    /**
     * The one operand stack shared by every frame and every host function. execute clears it on
     * entry and returns this same object, so the returned results are overwritten by the next
     * execute.
     */
    private final ValueStack valueStack;
    /**
     * Linear memory, counted in 64 KiB pages: length >> 16 is the page count. memory.grow replaces
     * this array with a larger copy, so a reference held from before a grow keeps pointing at the
     * old, no longer updated array.
     */
    public byte[] memory;
    /**
     * Wraps memory for loads, and only its reader index is moved. execute holds its writer index
     * at memory.length so any address inside the array is readable. An address past the end makes
     * Netty throw IndexOutOfBoundsException.
     */
    private ByteBuf loadBuf;
    /**
     * Wraps the same array for stores, and only its writer index is moved. Its reader index is
     * held at 0 so that the writer index may be set to any address from 0 up to the capacity.
     */
    private ByteBuf storeBuf;
    /**
     * Wraps module.bytes. Its reader index is the program counter: setPc moves it for jumps and
     * calls, and each opcode and immediate read advances it.
     */
    private ByteBuf code;
    /**
     * Function whose body the pc is currently in. The main loop compares the pc with its bodyRange
     * to detect a return, and the if, else and branch end searches are bounded by its body end.
     */
    private WasmFunction currentFunction;

    /**
     * Memory starts at the first declared memory's minimum page count, min << 16 bytes, so 2 pages
     * give 131072 bytes. With no declared memory the array is empty. The constructor then wraps
     * the array and code and copies the data segments in.
     */
    public WasmInterpreter(WasmModule module, int maxStackSize) {
        this.module = module;
        valueStack = new ValueStack(maxStackSize);

        if (module.sections.memories.isEmpty()) {
            memory = new byte[0];
        } else {
            memory = new byte[module.sections.memories.get(0).min << 16];
        }

        // Both wrappers share the memory array, so a store through storeBuf is seen by the next
        // load through loadBuf without any copying.
        loadBuf = Unpooled.wrappedBuffer(memory);
        storeBuf = Unpooled.wrappedBuffer(memory);

        code = Unpooled.wrappedBuffer(module.bytes);
        // Passing false skips zeroing, because a newly created Java array is already all zeros.
        initMemory(false);
    }

    // branches by jumping directly to the pc of the target label
    private void branch(Map<Integer, Integer> blockEndCache, ValueStack stack, int level, Frame frame) {
        // Pops level+1 labels from frame, innermost first, and moves the pc to the last popped
        // label's exit. It then keeps the target label's result values on top while trimming the
        // stack to the target's stackLen. br, br_if, br_table and return all come through here.
        int stackDest = stack.size();
        Label outerBranch = null;
        int l = 0;

        // find the target label
        for (Iterator<Label> i = frame.labels.iterator(); l < level + 1; l++) {
            // The deque iterates from the innermost label, so after level+1 steps outerBranch is
            // the target label. If the frame holds fewer labels than that, next() throws
            // NoSuchElementException.
            outerBranch = i.next();
        }

        // pop all labels up to and including the target label,
        // e.g. for level 2 we pop 3 labels
        for (int i = 0; i < level + 1; i++) {
            // Every label up to and including the target is removed, so end opcodes skipped by the
            // jump never see these labels.
            Label label = frame.labels.pop();
            // determine new pc
            int newPc = label.pc;
            // A pc of zero or below marks a block or if label, whose exit is not stored. The exit
            // is found by asking cachedEnd for the end opcode (11) from the current reader
            // position, and the pc lands one byte past it. For the second and later popped labels
            // that position is just past the previous label's end, so each search continues
            // outward from there.
            if (newPc <= 0 && !label.loop) {
                newPc = ExprReader.cachedEnd(blockEndCache, module.bytes, code.readerIndex(),
                        currentFunction.bodyRange.end, 11, true);
                if (newPc == -1) {
                    throw new RuntimeException("failed to find ExprEnd");
                } else {
                    newPc++;
                }
            }
            // A loop label sends the pc back to its loop opcode. The function-body label sends it
            // to the body end, which the main loop treats as a return.
            setPc(newPc);
            // When the loop finishes, stackDest holds the target label's stackLen, the height the
            // stack must have after the branch.
            stackDest = label.stackLen;
        }

        tempStack.clear();
        // save the result values of the target label
        for (int i = 0; i < outerBranch.outputs; i++) {
            // Values come off the top, where the block's results sit, and are pushed onto the head
            // of tempStack, so they are pushed back below in their original order.
            Object var = stack.popObject();
            tempStack.push(var);
        }

        // drop everything produced inside the left blocks
        while (stack.size() > (stackDest) - tempStack.size()) {
            // Worked example: a one-result block entered at height 2 has stackLen 3. A br 0 at
            // height 6 saves 1 value, drops the stack to 2 and pushes the value back, leaving
            // height 3.
            stack.popObject();
        }

        // push the saved result values back to the stack
        for (int i = 0; i < outerBranch.outputs; i++) {
            Object var = tempStack.pop();
            stack.push(var);
        }

        // Any other final height means the block left a different number of values than its label
        // expects, so execution stops.
        if (stackDest != stack.size()) {
            throw new RuntimeException("stackDest(" + stackDest + ") != stack.size() (" + stack.size() + ")");
        }
    }

    // called when a call instruction is detected
    private void pushFrame(WasmFunction func, int index, ValueStack stack, int returnPc,
                           ArrayDeque<Frame> frames, String desc) {
        // init local vars
        ArrayList<Object> locals = new ArrayList<Object>(func.type.params.types.length);

        // parameters are popped in reverse order
        for (int i = 0; i < func.type.params.types.length; i++) {
            // Arguments are popped last-first and each one is inserted at index 0, so the first
            // parameter ends at local 0. For example, stack [..., 7, 9] with two params gives
            // locals [7, 9].
            Object param = stack.popObject();
            locals.add(0, param);
        }

        // Height the caller's stack must have when this callee returns: what is left after popping
        // the arguments, plus the callee's result count. For example, height 5 with 2 params and 1
        // result gives 3 + 1 = 4.
        int totalStackSize = stack.size() + func.type.results.types.length;

        // declared locals start with 0
        for (TypedIndex index2 : func.locals) {
            // index2.index is a repeat count here. Each TypedIndex appends that many zero-valued
            // locals of one type after the parameters, so an entry of 2 with F32 appends 0f twice.
            // Any other type throws.
            for (int i = 0; i < index2.index; i++) {
                Object var;
                switch (index2.type) {
                    case I32:
                        var = 0;
                        break;
                    case I64:
                        var = (long) 0;
                        break;
                    case F32:
                        var = 0f;
                        break;
                    case F64:
                        var = 0.0d;
                        break;
                    default:
                        throw new RuntimeException("local type not handled: " + index2.type);
                }
                locals.add(var);
            }
        }

        // frames.peek() is still the caller at this point, because the new frame has not been
        // pushed yet.
        int blockStackNeedsSize = frames.peek().labels.size();

        // add a new frame
        Frame frame = new Frame();
        frame.function = func;
        frame.locals = locals;
        frame.returnPc = returnPc;
        frame.labelStackSize = blockStackNeedsSize;
        frame.stackSize = totalStackSize;
        frame.labels = new ArrayDeque<Label>(0);
        frames.push(frame);

        // the function body's own label
        Label label = new Label();
        // The function's bottom label exits at the body end and keeps the result count. A return
        // or a br to the outermost depth therefore lands on the body end with the results on top.
        label.pc = func.bodyRange.start + func.bodyRange.length;
        label.stackLen = totalStackSize;
        label.outputs = func.type.results.types.length;

        // The frame and its label are in place before the pc moves. currentFunction is switched
        // before rewindToFunctionStart, which reads its bodyRange.
        frame.labels.push(label);

        // update and setup current state
        currentFunction = func;
        // after this frame now follow the opcodes/instructions
        rewindToFunctionStart();
    }

    // called when a call/call_indirect instruction is detected
    private void invoke(WasmFunction func, int index, ValueStack stack, ArrayDeque<Frame> frames)
            throws IllegalAccessException, InvocationTargetException {
        // A null bodyRange means the function has no code in this module. It then runs its host
        // callback on the same stack before the next opcode, or fails if no callback is attached.
        // Otherwise pushFrame receives the reader index just past the call's immediates as the pc
        // to resume at.
        if (func.bodyRange == null) {
            // no function body -> it must be a host function
            if (func.hostFunction != null) {
                WasmFunction.HostFunction hostFunction = func.hostFunction;
                // The host function receives this interpreter and the stack directly, so it can
                // reach memory and module as well as the operands.
                hostFunction.invoke(this, stack);
            } else {
                throw new RuntimeException("unsupported host func: " + func.name);
            }
        } else {
            pushFrame(func, index, stack, code.readerIndex(), frames, null);
        }
    }

    /**
     * Adding Integer.MIN_VALUE flips the sign bit, which maps unsigned order onto signed order. -1
     * (4294967295 unsigned) becomes MAX_VALUE and 1 becomes MIN_VALUE + 1, so -1 compares as the
     * greater value.
     */
    private static int compareUnsignedInt(int x, int y) {
        return Integer.compare(x + Integer.MIN_VALUE, y + Integer.MIN_VALUE);
    }

    /**
     * Same sign-bit flip for 64-bit values: -1L, which is 2^64-1 unsigned, compares greater than
     * any non-negative long.
     */
    private static int compareUnsignedLong(long x, long y) {
        return Long.compare(x + Long.MIN_VALUE, y + Long.MIN_VALUE);
    }

    /**
     * Both operands are widened to their unsigned long values before a signed long division, so
     * 0xFFFFFFFE / 2 gives 4294967294 / 2 = 2147483647. A zero divisor throws ArithmeticException.
     */
    private static int divideUnsignedInt(int dividend, int divisor) {
        return (int) (toUnsignedLong(dividend) / toUnsignedLong(divisor));
    }

    private static long divideUnsignedLong(long dividend, long divisor) {
        // A divisor with the top bit set is at least 2^63 unsigned, so the quotient can only be 0
        // or 1. The expression's top bit is 1 exactly when the dividend is unsigned greater than
        // or equal to the divisor.
        if (divisor < 0L) {
            return (dividend & ~(dividend - divisor)) >>> 63;
        }
        // Shifting the dividend right by 1 makes it non-negative, so a signed division is valid.
        // Doubling the result gives either the true quotient or one less than it.
        long quot = ((dividend >>> 1) / divisor) << 1;

        long rem = dividend - quot * divisor;
        // The extra 1 is added when the remainder is still unsigned greater than or equal to the
        // divisor. Example: dividend -1 (2^64-1) and divisor 10 give quot 1844674407370955160 and
        // rem 15, so the result is 1844674407370955161.
        return quot + ((rem | ~(rem - divisor)) >>> 63);
    }

    /**
     * Builds the base frame's locals: the arguments in order first, then zeros for each declared
     * local. For params (i32, i64) and locals {2 of F32} the result is args[0], args[1], 0f, 0f. A
     * wrong argument count throws before anything runs.
     */
    private void initLocals(WasmFunction func, ArrayList<Object> locals, Object[] args) {
        if (func.type.params.types.length != args.length) {
            throw new RuntimeException("args mismatch: required=" + func.type.params.types.length + "; given=" + args.length);
        }
        // init args
        locals.addAll(Arrays.asList(args));
        // declared locals start with 0
        for (TypedIndex index2 : func.locals) {
            for (int i = 0; i < index2.index; i++) {
                Object var;
                switch (index2.type) {
                    case I32:
                        var = 0;
                        break;
                    case I64:
                        var = (long) 0;
                        break;
                    case F32:
                        var = 0f;
                        break;
                    case F64:
                        var = 0.0d;
                        break;
                    default:
                        throw new RuntimeException("local type not handled: " + index2.type);
                }
                locals.add(var);
            }
        }
    }

    /**
     * With fill true, the whole array is zeroed first. Each segment then copies seg.size bytes
     * from module.bytes at seg.start into memory at seg.offset, in list order, so a later
     * overlapping segment overwrites an earlier one. A range outside either array makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    private void initMemory(boolean fill) {
        if (fill) {
            Arrays.fill(memory, (byte) 0);
        }
        for (Segment seg : module.segments) {
            System.arraycopy(module.bytes, seg.start, this.memory, seg.offset, seg.size);
        }
    }

    // --- trunc

    public static float truncateFloat(float x)  {
        // Rounds toward zero: ceil for negatives and floor otherwise, so -2.7 gives -2.0 and 2.7
        // gives 2.0. NaN fails x < 0, goes through floor and stays NaN.
        if(x < 0) {
            return (float) Math.ceil(x);
        }else {
            return (float) Math.floor(x);
        }
    }

    /**
     * Same rounding toward zero for doubles: -2.7 gives -2.0, 2.7 gives 2.0, and NaN or the
     * infinities pass through unchanged.
     */
    public static double truncateDouble(double x) {
        if(x < 0) {
            return Math.ceil(x);
        }else {
            return Math.floor(x);
        }
    }

    // ---

    public static long toUnsignedLong(int x) {
        // Masks off the sign extension, so -1 becomes 4294967295 and non-negative values are
        // unchanged.
        return x & 0xFFFFFFFFL;
    }

    /**
     * Returns the largest double strictly below d.
     */
    public static double nextDownDouble(double d) {
        if ((d != Double.NEGATIVE_INFINITY) && (!Double.isNaN(d))) {
            if (d == 0.0) {
                // Below both +0.0 and -0.0 the next value is the smallest negative subnormal.
                return -4.9E-324d;
            } else {
                // For a finite non-zero d, the raw bits step one unit toward the next lower value:
                // positive values lose magnitude and negative values gain it. +Infinity steps down
                // to Double.MAX_VALUE.
                return Double.longBitsToDouble(Double.doubleToRawLongBits(d) + ((d > 0.0) ? -1L : 1L));
            }
        }
        // -Infinity has nothing below it, and NaN has no order, so both are returned as they are.
        return d;
    }

    /**
     * Float version of nextDownDouble: zero goes to the smallest negative subnormal, other finite
     * values step one bit unit lower, and -Infinity and NaN are unchanged.
     */
    public static float nextDownFloat(float f) {
        if ((f != Float.NEGATIVE_INFINITY) && (!Float.isNaN(f))) {
            if (f == 0.0) {
                return -1.4E-45f;
            } else {
                return Float.intBitsToFloat(Float.floatToRawIntBits(f) + ((f > 0.0f) ? -1 : 1));
            }
        }
        return f;
    }

    public static long remainderUnsignedLong(long dividend, long divisor) {
        if (divisor < 0L) {
            // A divisor of at least 2^63 unsigned is subtracted once if the dividend is unsigned
            // greater than or equal to it; otherwise the dividend is returned. The arithmetic >>
            // 63 turns the comparison bit into an all-ones or all-zeros mask.
            return dividend - (divisor & ((dividend & ~(dividend - divisor)) >> 63));
        }
        // approximate the quotient as (x/2)/y*2, then correct the remainder
        long q1 = ((dividend >>> 1)/divisor) << 1;
        // r1 is the true remainder or at most one divisor too large, because q1 can be one short.
        long r1 = dividend - q1 * divisor;
        // The mask is all ones when r1 is unsigned greater than or equal to the divisor. Example:
        // dividend -1 (2^64-1) and divisor 10 give r1 = 15, so 5 is returned.
        return r1 - (divisor & (~(r1 - divisor) >> 63));
    }

    /**
     * Jumps to the first byte of currentFunction's body, which must be set first.
     */
    private void rewindToFunctionStart() {
        setPc(currentFunction.bodyRange.start);
    }

    /**
     * Returns memory contents and cursors to their starting state between runs.
     */
    public void reset() {
        currentFunction = null;
        valueStack.clear();
        // Both cursors return to 0; execute restores the load limit and store base on its next
        // entry.
        loadBuf.readerIndex(0);
        storeBuf.writerIndex(0);
        // Passing true zeroes the whole array before reapplying the segments, so values stored by
        // earlier runs are gone. The array keeps its current length, so memory grown by a run
        // stays grown.
        initMemory(true);
    }

    /**
     * Linear search of module.functions by name: the first match is returned and null when none
     * matches. name must be non-null, since equals is called on it.
     */
    public WasmFunction findFunction(String name) {
        for (WasmFunction func : module.functions) {
            if (name.equals(func.name)) {
                return func;
            }
        }
        return null;
    }

    // moves the code reader to an absolute pc
    private void setPc(int pc) {
        // Netty checks the index against the buffer's limits, so a pc outside module.bytes throws
        // IndexOutOfBoundsException.
        code.readerIndex(pc);
    }

    // moves the code reader relative to the current function body
    private void setPcFromOffset(int offset) {
        // offset is counted from the current body's first byte, so an offset of 0 is where
        // rewindToFunctionStart puts the pc.
        code.readerIndex(currentFunction.bodyRange.start + offset);
    }

    /**
     * Runs function with methodArgs as its parameters until its body ends, and returns the shared
     * stack holding exactly its result values. The arguments are stored into locals unchanged,
     * beside declared locals filled with Integer, Long, Float or Double zeros. Host function
     * exceptions and any RuntimeException from a failed check end the run.
     */
    public ValueStack execute(WasmFunction function, Object... methodArgs)
            throws IllegalAccessException, InvocationTargetException {
        final ArrayDeque<Frame> frames = new ArrayDeque<Frame>(16);
        final Map<Integer, Integer> blockEndCache = this.blockEndCache;

        final ValueStack stack = valueStack;
        // Clearing here makes the height start at 0, which both the base frame's stackSize and the
        // auto label's stackLen depend on.
        stack.clear();

        // local copy of the memory, replaced when the memory grows
        byte[] memory = this.memory;
        // These restore the buffer limits whatever reset or earlier runs left: loads may read up
        // to memory.length, and stores may start from index 0.
        loadBuf.writerIndex(memory.length);
        storeBuf.readerIndex(0);

        final ArrayList<Object> locals = new ArrayList<Object>(16);
        // Fails before any frame exists when the argument count differs from the parameter count.
        initLocals(function, locals, methodArgs);

        // push a new frame
        Frame base = new Frame();
        base.locals = locals;
        base.function = function;
        base.returnPc = 0;
        // The stack was just cleared, so when the body ends the base frame must leave exactly its
        // result count, such as 1 for a function returning one i32.
        base.stackSize = function.type.results.types.length;
        base.labelStackSize = 0;
        base.labels = new ArrayDeque<Label>(32);
        frames.push(base);
        // Used only to report elapsed milliseconds in the unhandled-opcode error.
        long startTime = System.nanoTime();

        // This is the entry function, the only frame so far.
        currentFunction = frames.peek().function;
        // move to first op
        setPc(currentFunction.bodyRange.start);

        // Bottom label of the entry body. A return, or a br to the outermost depth, jumps to the
        // body end with the result values kept, and the main loop then returns.
        Label auto = new Label();
        auto.pc = currentFunction.bodyRange.start + currentFunction.bodyRange.length;
        auto.inputs = 0;
        auto.outputs = currentFunction.type.results.types.length;
        auto.stackLen = currentFunction.type.results.types.length;
        frames.peek().labels.push(auto);

        // br_table targets
        int[] sections = new int[256];

        // Counts opcodes across all frames of this run. Once it passes 5000000 the run is aborted,
        // which bounds loops that never finish.
        int opCount = 0;
        final ByteBuf code = this.code;

        // Each iteration either handles leaving the current body or decodes exactly one opcode.
        // Only the base frame's return or an exception leaves the loop.
        while (true) {
            int pc = code.readerIndex();
            // A pc before the body start cannot belong to the current function, so execution stops
            // and reports the address in hex.
            if (pc < currentFunction.bodyRange.start) {
                throw new RuntimeException("somehow not in valid function scope at 0x" + Integer.toHexString(code.readerIndex()));
            }
            // Reaching the body end is how a function returns, whether by running off its last
            // byte or through branch to the body label, which sets the pc to the body end.
            if (pc >= currentFunction.bodyRange.start + currentFunction.bodyRange.length) {
                // left the current function body -> return from it
                if (frames.size() == 1) {
                    Frame pop = frames.pop();
                    // Fewer values than the frame's recorded height means the body left too few
                    // results.
                    if (pop.stackSize > stack.size()) {
                        throw new RuntimeException("missing stack elements for frame!");
                    }
                    // drop remaining elements
                    while (stack.size() > pop.stackSize) {
                        stack.popObject();
                    }
                    currentFunction = function;
                    return stack;
                } else {
                    // Callee frame: resume the caller just past its call instruction, and trim to
                    // the height recorded in pushFrame, which is the caller's height after popping
                    // the arguments plus the result count.
                    Frame pop = frames.pop();
                    setPc(pop.returnPc);
                    if (pop.stackSize > stack.size()) {
                        throw new RuntimeException("missing stack elements for frame!");
                    }
                    // drop remaining elements
                    while (stack.size() > pop.stackSize) {
                        stack.popObject();
                    }
                    // continue after the call in the calling function
                    currentFunction = frames.peek().function;
                }
            } else {
                // readUnsignedByte gives 0 to 255, so an opcode byte such as 0xA0 reaches the
                // switch as 160 instead of a negative value.
                short opcode = code.readUnsignedByte();
                opCount++;

                if (opCount > 5000000) {
                    throw new RuntimeException("probably broken VM");
                }
                // Case labels are the decimal opcode bytes named in the comments. Every immediate
                // must be consumed, even when ignored, or the next opcode would be read from
                // inside it.
                switch (opcode) {
                    case 1: // nop
                        //simply do nothing aka go on
                        break;
                    case 2: { // block
                        // Marking before the block-type byte lets a multi-byte type index be read
                        // again from its first byte as a signed varint.
                        code.markReaderIndex();
                        int pcDest = code.readerIndex();
                        short blockCode = code.readUnsignedByte();
                        Frame frame = frames.peek();

                        Label label = new Label();
                        // pcDest - 1 is the block opcode's own position. Storing it negated tells
                        // branch and end that the exit is an end still to be searched for, not a
                        // known pc.
                        label.pc = -(pcDest - 1);// make it negative, so that we know how to handle it

                        // empty block type
                        if (blockCode == 64) {
                            // Empty type: leaving the block restores the entry height.
                            label.stackLen = stack.size();
                        } else if (blockCode == 127 || blockCode == 126 || blockCode == 125 ||
                                blockCode == 124 || blockCode == 111) { // single result value type
                            // One result: leaving the block leaves one more value than at entry,
                            // so entering at height 4 gives stackLen 5.
                            label.outputs = 1;
                            label.stackLen = stack.size() + 1;
                        } else {
                            code.resetReaderIndex();
                            // Neither empty nor a single value type, so the bytes encode a type
                            // index whose param and result counts come from module.sections.types.
                            int code2 = VarIntCodec.readVarInt(code);
                            if (code2 >= 0) {
                                BlockType blockType = module.sections.types.get(code2);
                                label.inputs = blockType.params.types.length;
                                label.outputs = blockType.results.types.length;
                                // Params are consumed from below the entry height and results are
                                // added, so height 6 with 2 params and 1 result gives 5.
                                label.stackLen = stack.size() - blockType.params.types.length + blockType.results.types.length;
                            } else {
                                // A negative signed value is not a type index.
                                throw new RuntimeException("unhandled block code: " + code2);
                            }
                        }

                        // Only the label is pushed; the block's body then runs inline from the
                        // current pc.
                        frame.labels.push(label);
                        break;
                    }
                    case 3: { // loop
                        // pcDest is the loop opcode's own position. A branch to this label runs
                        // the loop opcode again, which reads the type again and pushes a fresh
                        // label.
                        int pcDest = code.readerIndex() - 1;
                        int code2 = VarIntCodec.readVarIntFast(code);
                        Frame frame = frames.peek();

                        Label label = new Label();
                        label.pc = pcDest;
                        // With loop set, branch jumps straight to pc instead of searching for an
                        // end, and end only pops the label.
                        label.loop = true;

                        if (code2 == 64 || code2 == 127 || code2 == 126 ||
                                code2 == 125 || code2 == 124) {
                            // empty or single value type: nothing to look up
                        } else if (code2 >= 0) {
                            BlockType blockType = module.sections.types.get(code2);
                        } else {
                            throw new RuntimeException("unhandled loop code: 0x" + Integer.toHexString(code2));
                        }

                        // The entry height is used whatever the type. Since outputs stays 0, a
                        // branch back to the loop carries no values and drops everything pushed
                        // since entry.
                        label.stackLen = stack.size();

                        frame.labels.push(label);
                        break;
                    }
                    case 4: { // if
                        // pcDest is the if opcode's position. The block type is read before the
                        // condition is popped, so both searches below start just past the type.
                        int pcDest = code.readerIndex() - 1;
                        int code2 = VarIntCodec.readVarIntFast(code);
                        Frame frame = frames.peek();

                        Label label = new Label();
                        // Negated like a block's pc, so branch and end search for the exit instead
                        // of jumping to a stored one.
                        label.pc = -pcDest;// make it negative, so that we know how to handle it

                        // The condition is the value on top of the stack.
                        int var = stack.popInt();
                        if (var != 0) {
                            // nothing to do now
                            label.branchTaken = false;
                        } else {
                            // condition false: skip to the else or the end of the block
                            label.branchTaken = true;

                            // Both searches are bounded by the current body's end and return -1
                            // when their opcode is not found.
                            int elseDest = ExprReader.cachedEnd(blockEndCache, module.bytes, code.readerIndex(), currentFunction.bodyRange.end, 5, true);
                            int endDest = ExprReader.cachedEnd(blockEndCache, module.bytes, code.readerIndex(), currentFunction.bodyRange.end, 11, true);

                            if (elseDest != -1 || endDest != -1) {
                                // Masking turns -1 into Integer.MAX_VALUE, so min picks whichever
                                // was found: elseDest -1 and endDest 120 give 120. The pc lands on
                                // the else or end opcode itself, which runs next and sees
                                // branchTaken.
                                int dest = Math.min(elseDest & 0x7FFFFFFF, endDest & 0x7FFFFFFF);
                                setPc(dest);
                            } else {
                                throw new RuntimeException("failed to find ExprEnd");
                            }
                        }

                        // empty block type
                        if (code2 == 64) {
                            // stackLen is taken after the condition was popped, so it counts only
                            // the values beneath it.
                            label.stackLen = stack.size();
                        } else if (code2 == 127 || code2 == 126 || code2 == 125 || code2 == 124) { // single result value type
                            label.outputs = 1;
                            label.stackLen = stack.size() + 1;
                        } else if (code2 < 0) {
                            // Any other negative signed code is rejected.
                            throw new RuntimeException("unhandled loop code: 0x" + Integer.toHexString(code2));
                        } else {
                            BlockType blockType = module.sections.types.get(code2);
                            label.inputs = blockType.params.types.length;
                            label.outputs = blockType.results.types.length;
                            // Same type-index arithmetic as block: the params are taken from the
                            // current height and the results added.
                            label.stackLen = stack.size() - blockType.params.types.length + blockType.results.types.length;
                        }

                        frame.labels.push(label);
                        break;
                    }
                    case 5: { // else
                        // Reached either by running off the end of the then-branch, where
                        // branchTaken is false, or by the false-condition jump landing on this
                        // opcode, where branchTaken is true.
                        Frame frame = frames.peek();
                        if (!frame.labels.peek().branchTaken) {
                            // The then-branch has finished, so the if label is discarded and the
                            // pc jumps one byte past the matching end. That end opcode never runs,
                            // so the label must be popped here.
                            frame.labels.pop();

                            int endDest = ExprReader.cachedEnd(blockEndCache, module.bytes, code.readerIndex(), currentFunction.bodyRange.end, 11, true);
                            if (endDest != -1) {
                                endDest++;
                                setPc(endDest);
                            } else {
                                throw new RuntimeException("failed to find ExprEnd");
                            }
                        }
                        // When branchTaken is true, execution simply continues into the else body,
                        // and the label stays until its end opcode.
                        break;
                    }
                    case 11: { // end
                        // Pops the innermost label. The values stay on the stack as the block left
                        // them.
                        Label label = frames.peek().labels.pop();
                        // The function-body label is the only kind in this file with a positive pc
                        // and no loop flag, so only it jumps, to the body end. Block and if labels
                        // are negative and fall through.
                        if (label.pc > 0 && !label.loop) {
                            setPc(Math.abs(label.pc));
                        }
                        break;
                    }
                    case 12: { // br
                        // The immediate is a relative depth: 0 is the innermost label.
                        int dest = VarIntCodec.readVarIntFast(code);
                        branch(blockEndCache, stack, dest, frames.peek());
                        break;
                    }
                    case 13: { // br_if
                        int dest = VarIntCodec.readVarIntFast(code);
                        // The condition is popped before branching, so it is not one of the values
                        // branch carries.
                        boolean branch = stack.popInt() != 0;
                        if (branch) {
                            branch(blockEndCache, stack, dest, frames.peek());
                        }
                        break;
                    }
                    case 14: { // br_table
                        // len counts the explicit targets; one more varint, the default, follows
                        // them.
                        int len = VarIntCodec.readVarIntFast(code);
                        // every target takes at least one byte, plus the default target
                        if (len < 0 || len >= code.readableBytes()) {
                            throw new RuntimeException("invalid br_table length: " + len);
                        }
                        // The scratch array grows to fit when needed, never shrinks, and is reused
                        // by later br_table instructions in this run.
                        if(len > sections.length) {
                            sections = new int[len];
                        }
                        int i = 0;
                        int value;
                        // Reads len targets into sections, then one more value, which ends the
                        // loop and remains in value as the default. With len 2 and bytes 1, 0, 3
                        // this stores [1, 0] with default 3.
                        while (true) {
                            value = VarIntCodec.readVarIntFast(code);
                            if (i < len) {
                                sections[i] = value;
                                i++;
                            } else {
                                break;
                            }
                        }
                        // use the last as default
                        int dest = value;
                        // param
                        int var = stack.popInt();

                        // Any index outside 0..len-1, negative ones included, takes the default.
                        // With [1, 0] and default 3, index 1 gives 0, while index 7 or -1 gives 3.
                        if (var >= 0 && var < len) {
                            dest = sections[var];
                        }

                        branch(blockEndCache, stack, dest, frames.peek());
                        break;
                    }
                    case 15: { // return
                        // Each frame's bottom label is its body label, at depth labels.size()-1.
                        // This therefore branches to the body end with the result values kept, and
                        // the main loop then performs the return.
                        Frame frame = frames.peek();
                        branch(blockEndCache, stack, frame.labels.size() - 1, frame);
                        break;
                    }
                    case 16: { // call
                        // functionId indexes module.functions directly, so host functions (with a
                        // null bodyRange) and functions with code share one list and one index
                        // space.
                        int functionId = VarIntCodec.readVarIntFast(code);
                        final ArrayList<WasmFunction> functions = module.functions;
                        WasmFunction func = functions.get(functionId);
                        invoke(func, functionId, stack, frames);
                        break;
                    }
                    case 17: { // call_indirect
                        // The type index is read only to move the reader past it.
                        VarIntCodec.readVarIntFast(code); // type index
                        int tableId = VarIntCodec.readVarIntFast(code);
                        // The popped value indexes the table's elements array directly; a value
                        // outside it makes the array access throw ArrayIndexOutOfBoundsException.
                        int dest = stack.popInt();
                        final WasmModule module = this.module;
                        WasmValue elem = module.tables[tableId].elements[dest];
                        // A null or non-function element fails instanceof and ends in the
                        // exception below.
                        if (elem instanceof FunctionRef) {
                            FunctionRef func = (FunctionRef) elem;
                            dest = func.index;
                            final ArrayList<WasmFunction> functions = module.functions;
                            WasmFunction func2 = functions.get(dest);
                            invoke(func2, dest, stack, frames);
                        } else {
                            throw new RuntimeException("invalid call_indirect argument: " + elem);
                        }
                        break;
                    }
                    case 26: // drop
                        // Discards the top value whatever its type.
                        stack.popObject();
                        break;
                    case 27: { // select
                        // The stack holds val1, val2 and then the condition on top. A non-zero
                        // condition keeps val1, which is popped second as other; zero keeps val2.
                        int condition = stack.popInt();
                        Object value = stack.popObject();
                        Object other = stack.popObject();
                        if (condition != 0) {
                            value = other;
                        }
                        stack.push(value);
                        break;
                    }

                    //--- VARIABLE
                    case 32: { // local.get
                        // Locals are indexed with the parameters first and then the declared
                        // locals in declaration order, as pushFrame and initLocals build them.
                        int id = VarIntCodec.readVarIntFast(code);
                        Object value = frames.peek().locals.get(id);
                        stack.push(value);
                    }
                    break;
                    case 33: { // local.set
                        Object value = stack.popObject();
                        int id = VarIntCodec.readVarIntFast(code);
                        frames.peek().locals.set(id, value);
                    }
                    break;
                    case 34: { // local.tee
                        // peekValue leaves the value on the stack, unlike local.set, which pops
                        // it.
                        Object value = stack.peekValue();
                        int id = VarIntCodec.readVarIntFast(code);
                        frames.peek().locals.set(id, value);
                    }
                    break;
                    case 35: { // global.get
                        int id = VarIntCodec.readVarIntFast(code);
                        // Globals are objects in module.globals, shared by every run on this
                        // module, so a global.set persists across execute calls and reset.
                        Object value = module.globals[id];
                        stack.push(value);
                    }
                    break;
                    case 36: { // global.set
                        int globalIndex = VarIntCodec.readVarIntFast(code);
                        Object obj = stack.popObject();
                        module.globals[globalIndex] = obj;
                    }
                    break;

                    //--- LOAD

                    case 40: { // i32.load
                        // The alignment hint is read and ignored. The address is base + offset in
                        // 32-bit int arithmetic, read little-endian through loadBuf. A sum beyond
                        // the array, or a negative one after wraparound, makes Netty throw
                        // IndexOutOfBoundsException.
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        int read = loadBuf.readIntLE();
                        stack.pushInt(read);
                    }
                    break;
                    case 41: { // i64.load
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // Eight little-endian bytes at the address form the pushed long.
                        long read = loadBuf.readLongLE();
                        stack.pushLong(read);
                    }
                    break;
                    case 42: { // f32.load
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        float read = loadBuf.readFloatLE();
                        stack.pushFloat(read);
                    }
                    break;
                    case 43: { // f64.load
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        double read = loadBuf.readDoubleLE();
                        stack.pushDouble(read);
                    }
                    break;
                    case 44: { // i32.load8_s
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // readByte sign-extends, so the byte 0xFF pushes -1, while load8_u below
                        // pushes 255.
                        byte read = loadBuf.readByte();
                        stack.pushInt(read);
                    }
                    break;
                    case 45: { // i32.load8_u
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        int read = loadBuf.readUnsignedByte();
                        stack.pushInt(read);
                    }
                    break;
                    case 46: { // i32.load16_s
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // readShortLE sign-extends, so the bytes FF FF push -1, while load16_u
                        // below pushes 65535.
                        short read = loadBuf.readShortLE();
                        stack.pushInt(read);
                    }
                    break;
                    case 47: { // i32.load16_u
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        int read = loadBuf.readUnsignedShortLE();
                        stack.pushInt(read);
                    }
                    break;
                    case 48: { // i64.load8_s
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // The signed byte widens to a long with its sign, so 0xFF becomes -1L.
                        byte read = loadBuf.readByte();
                        stack.pushLong(read);
                    }
                    break;
                    case 49: { // i64.load8_u
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // readUnsignedByte gives 0 to 255, which widens to the same non-negative
                        // long.
                        int read = loadBuf.readUnsignedByte();
                        stack.pushLong(read);
                    }
                    break;
                    case 50: { // i64.load16_s
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        short read = loadBuf.readShortLE();
                        stack.pushLong(read);
                    }
                    break;
                    case 51: { // i64.load16_u
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        int read = loadBuf.readUnsignedShortLE();
                        stack.pushLong(read);
                    }
                    break;
                    case 52: { // i64.load32_s
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // The signed int widens to a long with its sign, so FF FF FF FF becomes
                        // -1L.
                        int read = loadBuf.readIntLE();
                        stack.pushLong(read);
                    }
                    break;
                    case 53: { // i64.load32_u
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int i = stack.popInt() + offset;
                        loadBuf.readerIndex(i);
                        // readUnsignedIntLE already returns a long from 0 to 4294967295, so FF FF
                        // FF FF becomes 4294967295L.
                        long read = loadBuf.readUnsignedIntLE();
                        stack.pushLong(read);
                    }
                    break;
                    case 54: { // i32.store
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        // The value is on top, so it is popped before the address. Swapping these
                        // two pops would use the value as the address.
                        int val = stack.popInt();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        storeBuf.writeIntLE(val);
                    }
                    break;
                    case 55: { // i64.store
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        long val = stack.popLong();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        storeBuf.writeLongLE(val);
                    }
                    break;
                    case 56: { // f32.store
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        float val = stack.popFloat();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        storeBuf.writeFloatLE(val);
                    }
                    break;
                    case 57: { // f64.store
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        double val = stack.popDouble();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        storeBuf.writeDoubleLE(val);
                    }
                    break;
                    case 58: { // i32.store8
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int val = stack.popInt();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        // writeByte keeps only the low 8 bits of val, so 0x1234 stores 0x34.
                        storeBuf.writeByte(val);
                    }
                    break;
                    case 59: { // i32.store16
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        int val = stack.popInt();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        // writeShortLE keeps only the low 16 bits, written low byte first.
                        storeBuf.writeShortLE(val);
                    }
                    break;
                    case 60: { // i64.store8
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        long val = stack.popLong();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        // The long is narrowed to int, and writeByte then keeps its low 8 bits.
                        storeBuf.writeByte((int) val);
                    }
                    break;
                    case 61: { // i64.store16
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        long val = stack.popLong();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        storeBuf.writeShortLE((int) val);
                    }
                    break;
                    case 62: { // i64.store32
                        VarIntCodec.readVarIntFast(code); // alignment
                        int offset = VarIntCodec.readVarIntFast(code);
                        long val = stack.popLong();
                        int i = stack.popInt() + offset;
                        storeBuf.writerIndex(i);
                        // The cast keeps the low 32 bits of the long, written little-endian.
                        storeBuf.writeIntLE((int) val);
                    }
                    break;
                    case 63: { // memory.size
                        VarIntCodec.readVarIntFast(code); // memory index
                        // length >> 16 turns bytes into 64 KiB pages, so 131072 bytes gives 2.
                        int val = memory.length >> 16;
                        stack.pushInt(val);
                        break;
                    }
                    case 64: { // memory.grow
                        VarIntCodec.readVarIntFast(code); // memory index
                        // The requested page delta comes from the stack; the old size is pushed on
                        // success and -1 on failure.
                        int oldSize = memory.length >> 16;
                        int grow = stack.popInt();
                        int newSize = oldSize + grow;
                        // Growth must be non-negative, stay within 0xffff pages and keep the byte
                        // length within an int. So 32768 pages (2^31 bytes) fails, and so does
                        // anything above a declared maximum. A request for 0 pages passes and
                        // still copies the array.
                        if (grow >= 0 && newSize <= 0xffff && ((long) newSize << 16) <= Integer.MAX_VALUE &&
                                (newSize <= module.sections.memories.get(0).max || !module.sections.memories.get(0).hasMax())) {
                            // The new array starts all zeros, so only the old bytes are copied and
                            // the added pages read as 0.
                            byte[] mem = new byte[newSize << 16];
                            System.arraycopy(memory, 0, mem, 0, memory.length);
                            // The field, the local copy and both buffers are all replaced, with
                            // the same limits that execute sets at entry. Loads and stores
                            // therefore reach the new array at once.
                            this.memory = mem;
                            memory = mem;
                            loadBuf = Unpooled.wrappedBuffer(memory);
                            storeBuf = Unpooled.wrappedBuffer(memory);
                            loadBuf.writerIndex(mem.length);
                            storeBuf.readerIndex(0);
                            // Example: with 1 page and a grow of 2, memory becomes 196608 bytes
                            // and 1 is pushed.
                            stack.pushInt(oldSize); //push old size
                            System.out.println("Memory size: " + memory.length);
                        } else {
                            // growing failed
                            stack.pushInt(-1);
                        }
                        break;
                    }

                    //--- CONST

                    case 65: // i32.const
                        // The immediate is a signed varint; i64.const below reads the long
                        // variant.
                        stack.pushInt(VarIntCodec.readVarInt(code));
                        break;
                    case 66: // i64.const
                        stack.pushLong(VarIntCodec.readVarLong(code));
                        break;
                    case 67: // f32.const
                        // Float constants are raw little-endian IEEE bits in the code, not
                        // varints.
                        stack.pushFloat(code.readFloatLE());
                        break;
                    case 68: // f64.const
                        stack.pushDouble(code.readDoubleLE());
                        break;

                    //--- CONDITION

                    case 69: // i32.eqz
                        // Pushes 1 for zero and 0 for any other value, the i32 form of a boolean.
                        stack.pushInt(stack.popInt() == 0 ? 1 : 0);
                        break;
                    case 70: { // i32.eq
                        // The top value is the right operand: for a followed by b, i is b and i2
                        // is a. Every binary case pops in this order.
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        boolean var = i2 == i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 71: { // i32.ne
                        int i = stack.popInt();
                        boolean var = stack.popInt() != i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 72: { // i32.lt_s
                        int i = stack.popInt();
                        // Signed comparison; the unsigned cases below go through
                        // compareUnsignedInt.
                        boolean var = stack.popInt() < i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 73: { // i32.lt_u
                        int i = stack.popInt();
                        // Unsigned order: with i = 1 and a popped -1, which is 4294967295
                        // unsigned, the result is 0.
                        boolean var = compareUnsignedInt(stack.popInt(), i) == -1;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 74: { // i32.gt_s
                        int i = stack.popInt();
                        boolean var = stack.popInt() > i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 75: { // i32.gt_u
                        int i = stack.popInt();
                        boolean var = compareUnsignedInt(stack.popInt(), i) == 1;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 76: { // i32.le_s
                        int i = stack.popInt();
                        boolean var = stack.popInt() <= i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 77: { // i32.le_u
                        int i = stack.popInt();
                        boolean var = compareUnsignedInt(stack.popInt(), i) <= 0;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 78: { // i32.ge_s
                        int i = stack.popInt();
                        boolean var = stack.popInt() >= i;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 79: { // i32.ge_u
                        int i = stack.popInt();
                        boolean var = compareUnsignedInt(stack.popInt(), i) >= 0;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 80: { // i64.eqz
                        long lv = stack.popLong();
                        stack.pushInt(lv == 0 ? 1 : 0);
                        break;
                    }
                    case 81: { // i64.eq
                        // The second operand is popped first, so l1 is the left side in every i64
                        // case.
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 == l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 82: { // i64.ne
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 != l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 83: { // i64.lt_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 < l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 84: { // i64.lt_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // Unsigned order: -1L counts as 2^64-1, so -1L lt_u 1L pushes 0.
                        boolean var = compareUnsignedLong(l1, l2) == -1;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 85: { // i64.gt_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 > l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 86: { // i64.gt_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = compareUnsignedLong(l1, l2) == 1;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 87: { // i64.le_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 <= l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 88: { // i64.le_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = compareUnsignedLong(l1, l2) <= 0;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 89: { // i64.ge_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = l1 >= l2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 90: { // i64.ge_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        boolean var = compareUnsignedLong(l1, l2) >= 0;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 91: { // f32.eq
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        // Java float comparison rules apply: a NaN operand makes eq, lt, gt, le
                        // and ge push 0 and ne push 1, and 0.0 equals -0.0.
                        boolean var = f1 == f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 92: { // f32.ne
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        boolean var = f1 != f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 93: { // f32.lt
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        boolean var = f1 < f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 94: { // f32.gt
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        boolean var = f1 > f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 95: { // f32.le
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        boolean var = f1 <= f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 96: { // f32.ge
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        boolean var = f1 >= f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 97: { // f64.eq
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        // Same IEEE rules as the f32 cases: NaN compares unequal to everything,
                        // itself included.
                        boolean var = f1 == f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 98: { // f64.ne
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        boolean var = f1 != f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 99: { // f64.lt
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        boolean var = f1 < f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 100: { // f64.gt
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        boolean var = f1 > f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 101: { // f64.le
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        boolean var = f1 <= f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }
                    case 102: { // f64.ge
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        boolean var = f1 >= f2;
                        if (var) {
                            stack.pushInt(1);
                        } else {
                            stack.pushInt(0);
                        }
                        break;
                    }

                    //--- COMPUTE

                    case 103: { // i32.clz
                        // numberOfLeadingZeros(0) is 32, and ctz below also gives 32 for 0.
                        int var = Integer.numberOfLeadingZeros(stack.popInt());
                        stack.pushInt(var);
                        break;
                    }
                    case 104: { // i32.ctz
                        int var = Integer.numberOfTrailingZeros(stack.popInt());
                        stack.pushInt(var);
                        break;
                    }
                    case 105: { // i32.popcnt
                        int var = Integer.bitCount(stack.popInt());
                        stack.pushInt(var);
                        break;
                    }
                    case 106: { // i32.add
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // Java int arithmetic wraps on overflow: MAX_VALUE + 1 gives MIN_VALUE.
                        int var = i2 + i;
                        stack.pushInt(var);
                        break;
                    }
                    case 107: { // i32.sub
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = i2 - i;
                        stack.pushInt(var);
                        break;
                    }
                    case 108: { // i32.mul
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = i2 * i;
                        stack.pushInt(var);
                        break;
                    }
                    case 109: { // i32.div_s
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // Java int division truncates toward zero, so -7 / 2 is -3, and a zero
                        // divisor throws ArithmeticException.
                        int var = i2 / i;
                        stack.pushInt(var);
                        break;
                    }
                    case 110: { // i32.div_u
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // Treats both operands as unsigned, so -2 / 2 gives 2147483647.
                        int var = divideUnsignedInt(i2, i);
                        stack.pushInt(var);
                        break;
                    }
                    case 111: { // i32.rem_s
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // The result of % takes the dividend's sign, so -7 % 3 is -1 and 7 % -3 is
                        // 1.
                        int var = i2 % i;
                        stack.pushInt(var);
                        break;
                    }
                    case 112: { // i32.rem_u
                        int i = stack.popInt();
                        // Both operands are widened to unsigned longs so % works on 0..4294967295.
                        // -1 % 10 becomes 4294967295 % 10 = 5.
                        long l1 = toUnsignedLong(stack.popInt());
                        long l2 = toUnsignedLong(i);
                        long var = (l1 % l2);
                        stack.pushInt((int) var);
                        break;
                    }
                    case 113: { // i32.and
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = i2 & i;
                        stack.pushInt(var);
                        break;
                    }
                    case 114: { // i32.or
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = i2 | i;
                        stack.pushInt(var);
                        break;
                    }
                    case 115: { // i32.xor
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = i2 ^ i;
                        stack.pushInt(var);
                        break;
                    }
                    case 116: { // i32.shl
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // Java masks an int shift count to its low 5 bits, so a count of 33 shifts
                        // by 1.
                        int var = (i2 << i);
                        stack.pushInt(var);
                        break;
                    }
                    case 117: { // i32.shr_s
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // >> copies the sign bit in, so -8 >> 1 is -4; shr_u below uses >>>,
                        // giving 2147483644.
                        int var = (i2 >> i);
                        stack.pushInt(var);
                        break;
                    }
                    case 118: { // i32.shr_u
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = (i2 >>> i);
                        stack.pushInt(var);
                        break;
                    }
                    case 119: { // i32.rotl
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        // rotateLeft and rotateRight use the distance modulo 32, so rotating by 33
                        // is the same as rotating by 1.
                        int var = Integer.rotateLeft(i2, i);
                        stack.pushInt(var);
                        break;
                    }
                    case 120: { // i32.rotr
                        int i = stack.popInt();
                        int i2 = stack.popInt();
                        int var = Integer.rotateRight(i2, i);
                        stack.pushInt(var);
                        break;
                    }
                    case 121: { // i64.clz
                        // The int count is widened to a long because i64 bit counts push i64
                        // values.
                        long var = Long.numberOfLeadingZeros(stack.popLong());
                        stack.pushLong(var);
                        break;
                    }
                    case 122: { // i64.ctz
                        long var = Long.numberOfTrailingZeros(stack.popLong());
                        stack.pushLong(var);
                        break;
                    }
                    case 123: { // i64.popcnt
                        long var = Long.bitCount(stack.popLong());
                        stack.pushLong(var);
                        break;
                    }
                    case 124: { // i64.add
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = l1 + l2;
                        stack.pushLong(var);
                        break;
                    }
                    case 125: { // i64.sub
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = l1 - l2;
                        stack.pushLong(var);
                        break;
                    }
                    case 126: { // i64.mul
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = l1 * l2;
                        stack.pushLong(var);
                        break;
                    }
                    case 127: { // i64.div_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // Truncates toward zero; a zero divisor throws ArithmeticException.
                        long var = l1 / l2;
                        stack.pushLong(var);
                        break;
                    }
                    case 128: { // i64.div_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // Unsigned division via divideUnsignedLong, e.g. -1L / 10 gives
                        // 1844674407370955161.
                        long var = divideUnsignedLong(l1, l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 129: { // i64.rem_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // The sign follows the dividend, as with i32.rem_s.
                        long var = (l1 % l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 130: { // i64.rem_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // Unsigned remainder via remainderUnsignedLong, e.g. -1L rem 10 gives 5.
                        long var = remainderUnsignedLong(l1, l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 131: { // i64.and
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = (l1 & l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 132: { // i64.or
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = (l1 | l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 133: { // i64.xor
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = (l1 ^ l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 134: { // i64.shl
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // The long count is cast to int, and Java then masks it to its low 6 bits,
                        // so 65 shifts by 1.
                        long var = (l1 << (int) l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 135: { // i64.shr_s
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = (l1 >> (int) l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 136: { // i64.shr_u
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = (l1 >>> (int) l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 137: { // i64.rotl
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        // Long rotation uses the distance modulo 64.
                        long var = Long.rotateLeft(l1, (int) l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 138: { // i64.rotr
                        long l2 = stack.popLong();
                        long l1 = stack.popLong();
                        long var = Long.rotateRight(l1, (int) l2);
                        stack.pushLong(var);
                        break;
                    }
                    case 139: { // f32.abs
                        float f1 = stack.popFloat();
                        // Math.abs clears the sign, so -0.0f becomes 0.0f.
                        float var = Math.abs(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 140: { // f32.neg
                        float f1 = stack.popFloat();
                        float var = (-f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 141: { // f32.ceil
                        float f1 = stack.popFloat();
                        // The float widens to double exactly, and the ceiling of a float value
                        // converts back to float exactly.
                        float var = (float) Math.ceil(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 142: { // f32.floor
                        float f1 = stack.popFloat();
                        float var = (float) Math.floor(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 143: { // f32.trunc
                        float f1 = stack.popFloat();
                        // Rounds toward zero via truncateFloat, so -1.5f gives -1.0f.
                        float var = truncateFloat(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 144: { // f32.nearest
                        float f1 = stack.popFloat();
                        // Math.rint rounds halves to even: 2.5 gives 2.0, 3.5 gives 4.0 and -0.5
                        // gives -0.0.
                        float var = (float) Math.rint(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 145: { // f32.sqrt
                        float f1 = stack.popFloat();
                        // The square root is computed in double and then narrowed to float; a
                        // negative input gives NaN.
                        float var = (float) Math.sqrt(f1);
                        stack.pushFloat(var);
                        break;
                    }
                    case 146: { // f32.add
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        float var = f1 + f2;
                        stack.pushFloat(var);
                        break;
                    }
                    case 147: { // f32.sub
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        float var = f1 - f2;
                        stack.pushFloat(var);
                        break;
                    }
                    case 148: { // f32.mul
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        float var = f1 * f2;
                        stack.pushFloat(var);
                        break;
                    }
                    case 149: { // f32.div
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        float var = f1 / f2;
                        stack.pushFloat(var);
                        break;
                    }
                    case 150: { // f32.min
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        // Math.min returns NaN when either operand is NaN, and ranks -0.0 below
                        // 0.0; Math.max mirrors this.
                        float var = Math.min(f1, f2);
                        stack.pushFloat(var);
                        break;
                    }
                    case 151: { // f32.max
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        float var = Math.max(f1, f2);
                        stack.pushFloat(var);
                        break;
                    }
                    case 152: { // f32.copysign
                        float f2 = stack.popFloat();
                        float f1 = stack.popFloat();
                        // Takes the magnitude of f1 and the sign of f2, so copySign(3, -0.0) gives
                        // -3.
                        float var = Math.copySign(f1, f2);
                        stack.pushFloat(var);
                        break;
                    }
                    case 153: { // f64.abs
                        double f1 = stack.popDouble();
                        double var = Math.abs(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 154: { // f64.neg
                        double f1 = stack.popDouble();
                        double var = (-f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 155: { // f64.ceil
                        double f1 = stack.popDouble();
                        double var = Math.ceil(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 156: { // f64.floor
                        double f1 = stack.popDouble();
                        double var = Math.floor(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 157: { // f64.trunc
                        double f1 = stack.popDouble();
                        // Rounds toward zero via truncateDouble, so -2.7 gives -2.0.
                        double var = truncateDouble(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 158: { // f64.nearest
                        double f1 = stack.popDouble();
                        // Ties round to even, as in the f32 case.
                        double var = Math.rint(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 159: { // f64.sqrt
                        double f1 = stack.popDouble();
                        double var = Math.sqrt(f1);
                        stack.pushDouble(var);
                        break;
                    }
                    case 160: { // f64.add
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = f1 + f2;
                        stack.pushDouble(var);
                        break;
                    }
                    case 161: { // f64.sub
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = f1 - f2;
                        stack.pushDouble(var);
                        break;
                    }
                    case 162: { // f64.mul
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = f1 * f2;
                        stack.pushDouble(var);
                        break;
                    }
                    case 163: { // f64.div
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = f1 / f2;
                        stack.pushDouble(var);
                        break;
                    }
                    case 164: { // f64.min
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = Math.min(f1, f2);
                        stack.pushDouble(var);
                        break;
                    }
                    case 165: { // f64.max
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = Math.max(f1, f2);
                        stack.pushDouble(var);
                        break;
                    }
                    case 166: { // f64.copysign
                        double f2 = stack.popDouble();
                        double f1 = stack.popDouble();
                        double var = Math.copySign(f1, f2);
                        stack.pushDouble(var);
                        break;
                    }

                    // --- CONVERT

                    case 167: { // i32.wrap_i64
                        long i = stack.popLong();
                        // Keeps the low 32 bits, so 0x100000005L becomes 5.
                        int var = (int) i;
                        stack.pushInt(var);
                        break;
                    }
                    case 168: { // i32.trunc_f32_s
                        // Java's (int) cast sends NaN to 0 and clamps values outside the int range
                        // to Integer.MIN_VALUE or MAX_VALUE.
                        int i = (int) truncateFloat(stack.popFloat());
                        stack.pushInt(i);
                        break;
                    }
                    case 169: { // i32.trunc_f32_u
                        // Truncating to a long first keeps values from 2^31 to 2^32-1. The low 32
                        // bits are then kept, so 3.0E9 becomes the int -1294967296, whose unsigned
                        // reading is 3000000000.
                        long i = (long) truncateFloat(stack.popFloat());
                        i &= 0xFFFFffffL;
                        stack.pushInt((int) i);
                        break;
                    }
                    case 170: { // i32.trunc_f64_s
                        int i = (int) truncateDouble(stack.popDouble());
                        stack.pushInt(i);
                        break;
                    }
                    case 171: { // i32.trunc_f64_u
                        // Same long-then-mask path for doubles, so 4294967295.0 becomes the int
                        // -1.
                        long i = (long) truncateDouble(stack.popDouble());
                        i &= 0xFFFFffffL;
                        stack.pushInt((int) i);
                        break;
                    }
                    case 188: { // i32.reinterpret_f32
                        // floatToIntBits maps every NaN to one canonical bit pattern; all other
                        // values keep their exact bits.
                        int i = Float.floatToIntBits(stack.popFloat());
                        stack.pushInt(i);
                        break;
                    }
                    case 192: // i32.extend8_s
                        // The (byte) cast keeps the low 8 bits with their sign, so 0x80 gives -128
                        // and 0x7F gives 127.
                        stack.pushInt((byte)(stack.popInt()));
                        break;
                    case 193: // i32.extend16_s
                        stack.pushInt((short)(stack.popInt()));
                        break;
                    case 194: { // i64.extend8_s
                        long l = stack.popLong();
                        // Narrowed to a byte and widened back to a long, so 0xFF gives -1L.
                        int var = (byte) l;
                        stack.pushLong(var);
                        break;
                    }
                    case 195: { // i64.extend16_s
                        long l = stack.popLong();
                        int var = (short) l;
                        stack.pushLong(var);
                        break;
                    }
                    case 196: { // i64.extend32_s
                        long l = stack.popLong();
                        // Keeps the low 32 bits and sign-extends them, so 0xFFFFFFFFL gives -1L.
                        int var = (int) l;
                        stack.pushLong(var);
                        break;
                    }
                    case 172: // i64.extend_i32_s
                        // Sign-extends, so -1 gives -1L.
                        stack.pushLong(stack.popInt());
                        break;
                    case 173: // i64.extend_i32_u
                        // Zero-extends, so -1 gives 4294967295L.
                        stack.pushLong(stack.popInt() & 0xFFFFFFFFL);
                        break;
                    case 176: { // i64.trunc_f64_s
                        // Java's (long) cast sends NaN to 0 and clamps out-of-range values to
                        // Long.MIN_VALUE or MAX_VALUE.
                        long var = (long) truncateDouble(stack.popDouble());
                        stack.pushLong(var);
                        break;
                    }
                    case 189: { // i64.reinterpret_f64
                        // doubleToLongBits maps every NaN to one canonical bit pattern.
                        long var = Double.doubleToLongBits(stack.popDouble());
                        stack.pushLong(var);
                        break;
                    }
                    case 182: { // f32.demote_f64
                        // Narrowing rounds to the nearest float, and values beyond the float range
                        // become infinity.
                        float f = (float) stack.popDouble();
                        stack.pushFloat(f);
                        break;
                    }
                    case 190: { // f32.reinterpret_i32
                        float f = Float.intBitsToFloat(stack.popInt());
                        stack.pushFloat(f);
                        break;
                    }
                    case 183: { // f64.convert_i32_s
                        // Every int is exactly representable as a double.
                        double d = stack.popInt();
                        stack.pushDouble(d);
                        break;
                    }
                    case 184: // f64.convert_i32_u
                        // Masked to an unsigned long first, then widened exactly, so -1 gives
                        // 4.294967295E9.
                        stack.pushDouble(stack.popInt() & 0xFFFFFFFFL);
                        break;
                    case 186: { // f64.convert_i64_u
                        // Java converts only signed longs. For l = -1 (2^64-1) the shift gives
                        // 2^63-1, and OR-ing in the dropped bit lets rounding see it. That
                        // converts to 2^63, and doubling gives 1.8446744073709552E19, which is
                        // 2^64.
                        long l = stack.popLong();
                        // halve (keeping the low bit for rounding) when the top bit is set, then double
                        double v = l >= 0 ? l : ((l >>> 1) | (l & 1)) * 2.0;
                        stack.pushDouble(v);
                        break;
                    }
                    case 187: { // f64.promote_f32
                        // Widening float to double is exact.
                        double d = stack.popFloat();
                        stack.pushDouble(d);
                        break;
                    }
                    case 191: { // f64.reinterpret_i64
                        double d = Double.longBitsToDouble(stack.popLong());
                        stack.pushDouble(d);
                        break;
                    }
                    default:
                        // Opcodes without a case stop the run; the message adds the opcode name,
                        // the count of executed opcodes and the elapsed milliseconds.
                        throw new RuntimeException("unhandled opcode: 0x" + Integer.toHexString(opcode) + "/" + OpCodes.OpNames.NAMES[opcode] + " (" + opCount + " ops in " +  (System.nanoTime() - startTime) / 1000000D+"ms)");
                }
            }
        }
    }

    // small frame for saving call data, no real stackframe since return values are stored on the value stack
    private static class Frame {
        /**
         * Function whose body this frame runs; the main loop restores currentFunction from it
         * after a callee returns.
         */
        WasmFunction function;
        /**
         * Parameters followed by declared locals, read and written by index through local.get,
         * local.set and local.tee.
         */
        ArrayList<Object> locals;
        // pc to continue at after returning
        int returnPc;
        /**
         * Height the stack must have when this frame's body ends. The main loop drops any values
         * above it and throws if the stack is below it.
         */
        int stackSize;
        /**
         * Number of labels the calling frame held at the call; 0 for the base frame.
         */
        int labelStackSize;
        /**
         * Open labels, innermost at the head. The first one pushed is the body label, so return
         * can address it at depth size()-1.
         */
        ArrayDeque<Label> labels;

        @Override
        public String toString() {
            // Debug text listing the frame's function, locals, return pc in hex, heights and
            // labels.
            return "Frame{" + "func=" + function.name + ", locals=" + locals + ", returnPc=0x" + Integer.toHexString(returnPc) +
                    ", stackSize=" + stackSize + ", labelStackSize=" + labelStackSize + ", labelStack=" + labels + '}';
        }
    }

    /**
     * One open block, loop, if or function body. It records where a branch to it goes and how the
     * stack must look afterwards.
     */
    private static class Label {
        /**
         * Negative for block and if (the opening opcode's position, negated, meaning the exit must
         * be searched for), the loop opcode's position for loops, and the body end for a function
         * label.
         */
        int pc;
        /**
         * Stack height after leaving this label, counting the values it carries out.
         */
        int stackLen;
        /**
         * Set only by if: true when the condition was zero and the pc skipped to else or end.
         * false makes else jump past the end.
         */
        boolean branchTaken;
        /**
         * Marks a loop: branches jump back to pc, and end does not move the pc.
         */
        boolean loop;
        /**
         * Number of block params, counted into stackLen; branch carries only outputs.
         */
        int inputs;
        /**
         * Number of values a branch to this label keeps on top of the stack.
         */
        int outputs;

        @Override
        public String toString() {
            // Shows the absolute pc in hex, because block and if labels store their pc negated.
            return "Label{" + "pc=0x" + Integer.toHexString(Math.abs(pc)) + ", stacklen=" + stackLen +
                    ", branchTaken=" + branchTaken + ", loop=" + loop + ", i/o=" + inputs+","+outputs+'}';
        }
    }
}
