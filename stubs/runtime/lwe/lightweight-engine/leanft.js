// Stand-in for the runtime: it does nothing but stay up until it is ended.
setInterval(() => {}, 1 << 30);
