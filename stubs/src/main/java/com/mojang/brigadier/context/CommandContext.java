// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The source running a command, the input line, and the arguments parsed from it so far. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final List<ParsedCommandNode<S>> nodes;
    private Command<S> command;

    public CommandContext(S source, String input) {
        this(source, input, new LinkedHashMap<>(), new ArrayList<>(), null);
    }

    private CommandContext(S source, String input, Map<String, Object> arguments, List<ParsedCommandNode<S>> nodes, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.command = command;
    }

    public CommandContext<S> copy() {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), new ArrayList<>(nodes), command);
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }

    /**
     * This and the other with-methods change this context in place and return it, unlike
     * Brigadier, where CommandContext is immutable and these calls belong to
     * CommandContextBuilder.
     */
    public CommandContext<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContext<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContext<S> withNode(CommandNode<S> node, int start, int end) {
        nodes.add(new ParsedCommandNode<>(node, start, end));
        return this;
    }

    /** A node reached while parsing, with the part of the input it took (start inclusive, end exclusive). */
    public record ParsedCommandNode<S>(CommandNode<S> node, int start, int end) {
    }
}
